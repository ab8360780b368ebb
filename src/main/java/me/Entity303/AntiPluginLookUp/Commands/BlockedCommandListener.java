/*
 * Cancels a player's command when its first word names a configured blocked command, unless the
 * player holds that entry's permission or is in a world a non-global entry does not cover. Entries
 * are tried in list order, and the first one that blocks decides. On a block the player may get
 * the entry's message with '&' colour codes translated, the plug-in's full name, both or neither.
 */
package me.Entity303.AntiPluginLookUp.Commands;

import java.util.List;

import me.Entity303.AntiPluginLookUp.Main.aplu;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class BlockedCommandListener implements Listener {
    private final aplu plugin;
    private final List<BlockedCommand> blockedCommands;

    public BlockedCommandListener(aplu plugin, List<BlockedCommand> blockedCommands) {
        this.plugin = plugin;
        this.blockedCommands = blockedCommands;
    }

    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        // Example: "/PL list" loses its slash, is cut at the first space and lowered, giving "pl";
        // stored commands are already lower case, so case never matters.
        String label = event.getMessage().substring(1).split(" ")[0].toLowerCase();
        for (BlockedCommand blockedCommand : blockedCommands) {
            String command = blockedCommand.getCommand();
            boolean matches = label.equals(command) || (blockedCommand.isBukkit() && label.equals("bukkit:" + command))
                    || (blockedCommand.isMinecraft() && label.equals("minecraft:" + command));
            if (!matches || player.hasPermission(blockedCommand.getPermission())) {
                continue;
            }
            if (!blockedCommand.isGlobal() && !blockedCommand.getWorlds().contains(player.getWorld().getName().toLowerCase())) {
                continue;
            }
            event.setCancelled(true);
            if (blockedCommand.isSendMessage()) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', blockedCommand.getMessage()));
            }
            if (blockedCommand.isAdvertisement()) {
                player.sendMessage(plugin.getDescription().getFullName());
            }
            // Returning here keeps a later matching entry from sending a second message.
            return;
        }
    }
}
