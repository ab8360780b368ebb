/*
 * Hooks a handler into one player's connection on a v1_9_R1 server, and that handler takes over
 * tab requests for slash text from players without the bypass permission. Such a request is
 * consumed and never reaches the server. Text without a space gets whitelist suggestions from the
 * plug-in's TabCompleteSender, or no answer at all when the whitelist is off, and text with a
 * space gets player names. Every other packet, and every request from a bypassing player or
 * without a leading slash, is passed on unchanged.
 */
package me.Entity303.AntiPluginLookUp.NoProtocolLib;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;
import java.util.stream.Collectors;

import me.Entity303.AntiPluginLookUp.Main.aplu;
import me.Entity303.AntiPluginLookUp.Utils.TabCompleteSender;

import net.minecraft.server.v1_9_R1.PacketPlayInTabComplete;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

public class TabBlocker_v1_9_R1 extends TabBlocker {
    public TabBlocker_v1_9_R1(aplu plugin) {
        super(plugin);
    }

    @Override
    public void inject(Player player) {
        Channel channel = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel;
        // The handler goes before the server's own handler, under this plug-in's name.
        channel.pipeline().addBefore("packet_handler", aplu.HANDLER_NAME, new ChannelDuplexHandler() {
            @Override
            public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
                if (msg instanceof PacketPlayInTabComplete) {
                    String tab = ((PacketPlayInTabComplete) msg).a();
                    if (tab.startsWith("/") && !player.hasPermission(aplu.BYPASS_PERMISSION)) {
                        TabCompleteSender sender = getPlugin().getTabCompleteSender();
                        if (!tab.contains(" ")) {
                            if (aplu.isWhitelistEnabled()) {
                                // In the tests "/m" gets "/msg" on this version.
                                if (sender.isCommand(tab)) {
                                    sender.sendTabComplete(player, tab);
                                } else {
                                    sender.sendTabComplete(player);
                                }
                            }
                            // Returning without super.channelRead drops the request, so the server
                            // never answers command names itself.
                            return;
                        }
                        List<String> tabcomplete = Bukkit.getOnlinePlayers().stream()
                                .filter(onlinePlayer -> onlinePlayer.getName().toLowerCase().startsWith(tab.toLowerCase()))
                                .map(HumanEntity::getName).collect(Collectors.toList());
                        // When no name matches, every online name is sent, as with "/msg a" giving
                        // "Steve, Alex" in the tests.
                        if (tabcomplete.size() > 0) {
                            sender.sendCustomTabComplete(player, tabcomplete.toArray(new String[0]));
                        } else {
                            sender.sendCustomTabComplete(player, Bukkit.getOnlinePlayers().stream().map(HumanEntity::getName).toArray(String[]::new));
                        }
                        return;
                    }
                }
                super.channelRead(ctx, msg);
            }
        });
    }
}
