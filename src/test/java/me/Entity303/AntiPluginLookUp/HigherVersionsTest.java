/*
 * Runs the plug-in as a v1_13_R2 server, where the default branch of the version switch applies,
 * and checks the per-player command lists, the ProtocolLib tab answer and
 * WrapperPlayServerTabComplete's packet handling. Runs given "--protocollib" after the version
 * expect the plug-in's packet listener to answer tab requests.
 */
package me.Entity303.AntiPluginLookUp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.Entity303.AntiPluginLookUp.Packets.WrapperPlayServerTabComplete;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// 1.13 and later: the command list sent on join, and ProtocolLib tab requests.
class HigherVersionsTest {
    @TempDir
    Path folder;

    @Test
    void commandListHoldsTheWhitelistedCommandsThePlayerMayUse() {
        // Each player shows one rule: Lister's aplu.list adds list, Nether joining world_nether
        // adds me, and Admin's aplu.bypass yields the unfiltered list.
        List<String> output = StandIn.run(folder, "v1_13_R2", "perm Lister aplu.list", "join Steve", "join Lister",
                "join Nether world_nether", "perm Admin aplu.bypass", "join Admin", "tab Steve /");

        assertTrue(output.contains("[Steve] commands: help, msg"), output.toString());
        assertTrue(output.contains("[Steve] tab: /help, /msg"), output.toString());
        assertTrue(output.contains("[Lister] commands: help, msg, list"), output.toString());
        assertTrue(output.contains("[Nether] commands: help, msg, me"), output.toString());
        assertTrue(output.stream().anyMatch(line -> line.startsWith("[Admin] commands: about, pl, plugins")), output.toString());
    }

    @Test
    void disabledWhitelistSendsAnEmptyList() throws Exception {
        StandIn.config(folder, "WhitelistEnabled: true", "WhitelistEnabled: false");

        assertTrue(StandIn.run(folder, "v1_13_R2", "join Steve").contains("[Steve] commands: "));
    }

    @Test
    void protocolLibTabRequestIsAnsweredWithPlayerNames() {
        // Expected: "/tell a" narrows to Alex, "/tell z" matches nobody and gets every name, and
        // once Steve has aplu.bypass the request reaches the server, which answers with nothing.
        List<String> output = StandIn.run(folder, "v1_13_R2 --protocollib", "join Steve", "join Alex",
                "tab Steve /tell a", "tab Steve /tell z", "perm Steve aplu.bypass", "tab Steve /tell z");

        assertEquals(List.of("[Steve] tab: Alex", "[Steve] tab: Steve, Alex", "[Steve] tab: "),
                output.stream().filter(line -> line.contains("tab:")).toList());
    }

    @Test
    void withoutProtocolLibTheServerAnswers() {
        // No ProtocolLib listener is present here, so the server's own empty answer arrives.
        assertTrue(StandIn.run(folder, "v1_13_R2", "join Steve", "tab Steve /tell z").contains("[Steve] tab: "));
    }

    @Test
    void wrapperRejectsAnotherPacketType() {
        // A client TAB_COMPLETE container is refused by the wrapper's constructor.
        PacketContainer request = new PacketContainer(PacketType.Play.Client.TAB_COMPLETE, new Object());

        assertThrows(IllegalArgumentException.class, () -> new WrapperPlayServerTabComplete(request));
    }

    @Test
    void wrapperIsSentBroadcastAndReceivedThroughProtocolLib() {
        StandIn.run(folder, "v1_13_R2 --protocollib", "join Steve", "join Alex");
        // Takes the first online player, who the expected output assumes is Steve.
        Player steve = Bukkit.getOnlinePlayers().iterator().next();
        WrapperPlayServerTabComplete packet = new WrapperPlayServerTabComplete();
        packet.setSuggestions(new com.mojang.brigadier.suggestion.Suggestions(
                new com.mojang.brigadier.context.StringRange(0, 0), List.of()));

        packet.sendPacket(steve);
        packet.broadcastPacket();
        // receivePacket fails with a RuntimeException wrapping IllegalArgumentException, while the
        // send and the broadcast produce one empty tab line for Steve and then one for each
        // player.
        RuntimeException error = assertThrows(RuntimeException.class, () -> packet.receivePacket(steve));

        assertTrue(error.getCause() instanceof IllegalArgumentException);
        assertEquals(List.of("[Steve] tab: ", "[Steve] tab: ", "[Alex] tab: "),
                StandIn.output().stream().filter(line -> line.contains("tab:")).toList());
    }
}
