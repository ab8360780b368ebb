/*
 * Intercepts client tab requests through ProtocolLib and, for slash text with at least one space
 * from a player without the bypass permission, cancels the request and replies with player names.
 * The reply is a server tab packet carrying the request's transaction id and Brigadier suggestions
 * for the last word. Bare command names and plain chat text reach the server unchanged.
 */
package me.Entity303.AntiPluginLookUp.HigherVersions;

import java.util.List;
import java.util.stream.Collectors;

import me.Entity303.AntiPluginLookUp.Main.aplu;
import me.Entity303.AntiPluginLookUp.Packets.WrapperPlayServerTabComplete;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

// Answers a 1.13+ tab request for a command's arguments with the online player names.
public class TabCompletePacketListener extends PacketAdapter {
    public TabCompletePacketListener(aplu plugin) {
        super(plugin, ListenerPriority.NORMAL, PacketType.Play.Client.TAB_COMPLETE);
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        Player player = event.getPlayer();
        String text = event.getPacket().getStrings().read(0);
        if (player.hasPermission(aplu.BYPASS_PERMISSION) || !text.startsWith("/") || !text.contains(" ")) {
            return;
        }
        event.setCancelled(true);
        // Example: "/tell a" has its last space at 5, so start is 6, word is "a", and the range 6
        // to 7 covers just that word.
        int start = text.lastIndexOf(' ') + 1;
        String word = text.substring(start).toLowerCase();
        List<String> names = Bukkit.getOnlinePlayers().stream().map(HumanEntity::getName)
                .filter(name -> name.toLowerCase().startsWith(word)).collect(Collectors.toList());
        // With no match, as for "/tell z", every online name is offered instead.
        if (names.isEmpty()) {
            names = Bukkit.getOnlinePlayers().stream().map(HumanEntity::getName).collect(Collectors.toList());
        }
        StringRange range = new StringRange(start, text.length());
        WrapperPlayServerTabComplete answer = new WrapperPlayServerTabComplete();
        answer.setTransactionId(event.getPacket().getIntegers().read(0));
        answer.setSuggestions(new Suggestions(range, names.stream().map(name -> new Suggestion(range, name)).collect(Collectors.toList())));
        answer.sendPacket(player);
    }
}
