/*
 * Enables the plug-in on a v1_8_R3 run and checks the enable log, the written config and the
 * whitelist as loaded, reading the whitelist through StandIn.call by method name.
 */
package me.Entity303.AntiPluginLookUp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginLoadTest {
    @TempDir
    Path folder;

    @Test
    void enablesWritesConfigAndLoadsWhitelistedCommands() throws Exception {
        List<String> output = StandIn.run(folder, "v1_8_R3");

        assertTrue(output.contains("[server] enabling aplu v1.0"), output.toString());
        Plugin plugin = StandIn.plugin();
        assertTrue(plugin.isEnabled());
        assertTrue(Files.readString(folder.resolve("plugins/aplu/config.yml")).contains("WhitelistedCommands:"));
        List<String> commands = new ArrayList<>();
        // getWhitelistedCommandManager is static, so it is called on the plug-in's class.
        Object manager = StandIn.call(plugin.getClass(), "getWhitelistedCommandManager");
        for (Object command : (List<?>) StandIn.call(manager, "getWhitelistedCommands")) {
            commands.add((String) StandIn.call(command, "getCommand"));
        }
        // Config key order is kept, and commands keep their leading slash.
        assertEquals(List.of("/help", "/msg", "/list", "/me"), commands);
    }
}
