/*
 * Turns the WhitelistedCommands config section into a list of WhitelistedCommand entries in key
 * order, each with its permission, PermissionNeeded flag and lowered world list. It answers
 * lookups over the whole list or by prefix, and a null section leaves the list empty. The
 * lowerCase helper also serves aplu for blocked-command worlds.
 */
package me.Entity303.AntiPluginLookUp.WhitelistedCommands;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;

public class WhitelistedCommandManager {
    private final List<WhitelistedCommand> whitelistedCommands = new ArrayList<>();

    // Each key is a command as typed, with its slash; commands and worlds are kept in lower case.
    public WhitelistedCommandManager(ConfigurationSection section) {
        if (section == null) {
            return;
        }
        for (String command : section.getKeys(false)) {
            ConfigurationSection settings = section.getConfigurationSection(command);
            whitelistedCommands.add(new WhitelistedCommand(command.toLowerCase(), settings.getString("Permission"),
                    settings.getBoolean("PermissionNeeded"), lowerCase(settings.getStringList("Worlds"))));
        }
    }

    public static List<String> lowerCase(List<String> names) {
        return names.stream().map(String::toLowerCase).collect(Collectors.toList());
    }

    public List<WhitelistedCommand> getWhitelistedCommands() {
        // The live list is returned, so changes a caller makes change the whitelist itself.
        return whitelistedCommands;
    }

    public List<WhitelistedCommand> getWhitelistedCommands(String start) {
        // The prefix match is case-sensitive: with stored commands in lower case, "/m" finds
        // "/msg" and "/me" while "/M" finds nothing.
        return whitelistedCommands.stream().filter(command -> command.getCommand().startsWith(start)).collect(Collectors.toList());
    }
}
