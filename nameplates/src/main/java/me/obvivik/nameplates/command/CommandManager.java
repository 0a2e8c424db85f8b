/*
 * Routes the plugin's single nameplates command to subcommand objects. On enable, registerCommands
 * fills a label-keyed map with one instance of each subcommand and makes this class the executor
 * of the nameplates command. onCommand then picks an entry by the first argument and hands over
 * the full argument array, so subcommands read their own parameters from index 1 onward.
 */
package me.obvivik.nameplates.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import me.obvivik.nameplates.AbstractManager;
import me.obvivik.nameplates.Nameplates;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.jetbrains.annotations.NotNull;

public class CommandManager implements CommandExecutor, AbstractManager {
    private final Nameplates plugin;
    /**
     * Keys are the labels given to each command's constructor, such as force_equip. Lookups use
     * the lowercased first argument.
     */
    private final Map<String, BaseCommand> commands = new HashMap<>();

    public CommandManager(final @NotNull Nameplates plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onEnable() {
        this.registerCommands();
    }

    public void registerCommands() {
        // The executor is attached only if the plugin declares a nameplates command; otherwise the
        // commands are registered but never reached.
        Optional<PluginCommand> pluginCommandOptional = Optional.ofNullable(plugin.getCommand("nameplates"));
        register(
                new EquipCommand(plugin),
                new ForceEquipCommand(plugin),
                new ForceRemoveCommand(plugin),
                new GiveCommand(plugin),
                new HelpCommand(plugin),
                new ListAllCommand(plugin),
                new ListCommand(plugin),
                new PreviewCommand(plugin),
                new ReloadCommand(plugin),
                new RemoveAccessCommand(plugin),
                new RemoveCommand(plugin),
                new VersionCommand(plugin)
        );
        pluginCommandOptional.ifPresent(value -> value.setExecutor(this));
    }

    // Stores each command under its label
    private void register(final @NotNull BaseCommand... commands) {
        // A later command with the same label replaces the earlier one in the map.
        Arrays.stream(commands).forEach(command -> this.commands.put(command.getLabel(), command));
    }

    // This handles retrieving the correct command based on label
    // If we can not get a command with the supplied label, return help.
    private BaseCommand getCommand(@NotNull String name) {
        return commands.containsKey(name) ? commands.get(name) : commands.get("help");
    }

    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // With no arguments, /np behaves like /np list.
        if (args.length < 1) {
            this.getCommand("list").onCommand(sender, args);
            return true;
        }
        getCommand(args[0].toLowerCase()).onCommand(sender, args);
        return true;
    }
}
