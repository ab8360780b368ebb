/*
 * Hooks a handler built for one player into that player's connection on a v1_11_R1 server, so the
 * player's incoming traffic passes through it.
 */
package me.Entity303.AntiPluginLookUp.NoProtocolLib;

import io.netty.channel.Channel;

import me.Entity303.AntiPluginLookUp.Main.aplu;

import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class TabBlocker_v1_11_R1 extends TabBlocker {
    public TabBlocker_v1_11_R1(aplu plugin) {
        super(plugin);
    }

    @Override
    public void inject(Player player) {
        // The CraftPlayer cast holds only on that server version, which aplu checks before
        // creating this class.
        Channel channel = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel;
        // The handler goes before the server's own handler, under this plug-in's name.
        channel.pipeline().addBefore("packet_handler", aplu.HANDLER_NAME, new TabBlocker_v1_11_R1$1(this, player));
    }
}
