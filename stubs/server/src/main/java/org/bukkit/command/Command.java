// Stand-in for Bukkit's Command: what an executor is told it runs. Nothing here reads it back.
package org.bukkit.command;

public class Command {
}
