// Stand-in for Bukkit's PluginCommand: a command a plug-in declares in its plugin.yml.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private final List<String> aliases;
    private CommandExecutor executor;

    public PluginCommand(List<String> aliases) {
        this.aliases = aliases;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
