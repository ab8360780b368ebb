/*
 * Exercises the legacy blockers through StandIn.run: which whitelisted commands a player sees,
 * player names for arguments, who bypasses, and what a disabled whitelist does.
 */
package me.Entity303.AntiPluginLookUp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

// 1.8 to 1.12: the plug-in's netty handler answers tab completion before the server does.
class LegacyTabCompleteTest {
    @TempDir
    Path folder;

    @ParameterizedTest
    @ValueSource(strings = {"v1_8_R3", "v1_9_R1", "v1_10_R1", "v1_11_R1", "v1_12_R1"})
    void commandsAreLimitedToTheWhitelistAndArgumentsGetPlayerNames(String version) {
        // On each version "/m" narrows to "/msg" and "/msg a" gets all player names.
        List<String> output = StandIn.run(folder, version, "join Steve", "join Alex", "tab Steve /m", "tab Steve /msg a");

        assertTrue(output.contains("[Steve] tab: /msg"), output.toString());
        assertTrue(output.contains("[Steve] tab: Steve, Alex"), output.toString());
    }

    @Test
    void whitelistRulesPermissionWorldAndNoMatch() {
        // Expected in order: Steve's "/" gives his list, Nether's upper-case "/M" still finds both
        // "/msg" and the world-bound "/me", the unwhitelisted "/pl" gets Steve's whole list, and
        // aplu.list makes "/l" find "/list".
        List<String> output = StandIn.run(folder, "v1_12_R1", "join Steve", "join Nether world_nether",
                "tab Steve /", "tab Nether /M", "tab Steve /pl", "perm Steve aplu.list", "tab Steve /l");

        assertEquals(List.of("[Steve] tab: /help, /msg", "[Nether] tab: /msg, /me", "[Steve] tab: /help, /msg",
                "[Steve] tab: /list"), output.stream().filter(line -> line.contains("tab:")).toList());
    }

    @Test
    void bypassAndPlainTextReachTheServer() {
        // Alex's aplu.bypass lets the server list "/pl, /plugins", and text without a slash is
        // completed by the server, not by the plug-in.
        List<String> output = StandIn.run(folder, "v1_12_R1", "join Steve", "perm Alex aplu.bypass", "join Alex",
                "tab Alex /p", "tab Steve hello s");

        assertTrue(output.contains("[Alex] tab: /pl, /plugins"), output.toString());
        assertTrue(output.contains("[Steve] tab: Steve"), output.toString());
    }

    @Test
    void disabledWhitelistAnswersNoCommand() throws Exception {
        StandIn.config(folder, "WhitelistEnabled: true", "WhitelistEnabled: false");

        // With the whitelist off the blocker drops the request and sends nothing.
        List<String> output = StandIn.run(folder, "v1_8_R3", "join Steve", "tab Steve /he");

        assertTrue(output.stream().noneMatch(line -> line.contains("tab:")), output.toString());
    }
}
