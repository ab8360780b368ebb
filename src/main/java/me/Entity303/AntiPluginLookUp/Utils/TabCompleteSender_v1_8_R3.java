/*
 * Builds the v1_8_R3 tab-complete reply packet from a string array and writes it straight to one
 * player's connection. The array is either what getCommands gives for a player and a typed
 * command, what getCommands gives for the player alone, or an array the caller supplies, sent in
 * the order given.
 */
package me.Entity303.AntiPluginLookUp.Utils;

import net.minecraft.server.v1_8_R3.PacketPlayOutTabComplete;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class TabCompleteSender_v1_8_R3 extends TabCompleteSender {
    @Override
    public void sendTabComplete(Player player, String command) {
        // The CraftPlayer cast holds only on a v1_8_R3 server.
        PacketPlayOutTabComplete packet = new PacketPlayOutTabComplete(this.getCommands(player, command));
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }

    @Override
    public void sendCustomTabComplete(Player player, String[] commands) {
        PacketPlayOutTabComplete packet = new PacketPlayOutTabComplete(commands);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }

    @Override
    public void sendTabComplete(Player player) {
        PacketPlayOutTabComplete packet = new PacketPlayOutTabComplete(this.getCommands(player));
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }
}
