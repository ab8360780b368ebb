/*
 * Runs the plug-in through StandIn.run with a server version and scripted steps, then checks the
 * lines sent to one player, to prove how blocked commands are matched, permitted, limited to
 * worlds and answered. StandIn.config swaps one piece of the default config text for another
 * before a run. The last test checks that a jar in the dependencies folder becomes loadable
 * through the plug-in's class loader.
 */
package me.Entity303.AntiPluginLookUp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Blocked commands on every version, and the jars of the dependencies folder.
class BlockedCommandTest {
    /**
     * The configured '&c' message after translateAlternateColorCodes, as a player line.
     */
    private static final String MESSAGE = "[Steve] \u00A7cYou may not see the plug-ins of this server.";

    @TempDir
    Path folder;

    @Test
    void blockedCommandIsCancelledWithItsMessageUnlessPermitted() {
        // v1_13_R2 also sends command lists on join, hence the filter on "commands:"; after
        // aplu.bypass is granted, the same /pl reaches the server.
        List<String> output = StandIn.run(folder, "v1_13_R2", "join Steve", "cmd Steve /pl", "perm Steve aplu.bypass",
                "cmd Steve /pl");

        assertEquals(List.of(MESSAGE, "[Steve] Plugins (1): aplu"),
                output.stream().filter(line -> line.startsWith("[Steve] ") && !line.contains("commands:")).toList());
    }

    @Test
    void labelCasePrefixesAdvertisementAndOtherCommands() {
        // Expected in order: "/PL list" and "/bukkit:pl" are blocked, "/minecraft:pl" passes to
        // the server, "/ver" is blocked with its message plus the advertisement "aplu v1.0", and
        // "/msg" is not blocked.
        List<String> output = StandIn.run(folder, "v1_8_R3", "join Steve", "cmd Steve /PL list", "cmd Steve /bukkit:pl",
                "cmd Steve /minecraft:pl", "cmd Steve /ver", "cmd Steve /msg Alex hi");

        assertEquals(List.of(MESSAGE, MESSAGE, "[Steve] Unknown command.",
                "[Steve] \u00A7cYou may not see the version of this server.", "[Steve] aplu v1.0", "[Steve] ran /msg Alex hi"),
                output.stream().filter(line -> line.startsWith("[Steve] ")).toList());
    }

    @Test
    void bukkitFormPassesWhenItsFlagIsOff() throws Exception {
        StandIn.config(folder, "pl: {Message: '&cYou may not see the plug-ins of this server.', Permission: 'aplu.bypass', Bukkit: true",
                "pl: {Message: '&cYou may not see the plug-ins of this server.', Permission: 'aplu.bypass', Bukkit: false");

        List<String> output = StandIn.run(folder, "v1_8_R3", "join Steve", "cmd Steve /bukkit:pl", "cmd Steve /pl");

        assertEquals(List.of("[Steve] Plugins (1): aplu", MESSAGE), output.stream().filter(line -> line.startsWith("[Steve] ")).toList());
    }

    @Test
    void commandOfOneWorldIsBlockedThereOnlyAndSilentWithoutSendMessage() throws Exception {
        // pl becomes silent and limited to World_Nether; the mixed case in the config still
        // matches the lowered world name, yet no message appears.
        StandIn.config(folder, "SendMessage: true, Worlds: ['*']}\n  plugins", "SendMessage: false, Worlds: ['World_Nether']}\n  plugins");

        List<String> output = StandIn.run(folder, "v1_8_R3", "join Steve", "cmd Steve /pl", "world Steve world_nether",
                "cmd Steve /pl");

        assertEquals(List.of("[Steve] Plugins (1): aplu"), output.stream().filter(line -> line.startsWith("[Steve] ")).toList());
    }

    @Test
    void jarInDependenciesJoinsThePluginClassPath() throws Exception {
        Path source = folder.resolve("dep/Marker.java");
        Files.createDirectories(source.getParent());
        Files.writeString(source, "package dep; public class Marker {}");
        // javac without a -d option writes Marker.class beside its source, where the jar step
        // reads it; this needs a JDK, since getSystemJavaCompiler returns null on a bare runtime.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, source.toString());
        Path jar = folder.resolve("plugins/aplu/dependencies/marker.jar");
        Files.createDirectories(jar.getParent());
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new JarEntry("dep/Marker.class"));
            out.write(Files.readAllBytes(folder.resolve("dep/Marker.class")));
        }

        StandIn.run(folder, "v1_13_R2");

        assertEquals("dep.Marker", StandIn.plugin().getClass().getClassLoader().loadClass("dep.Marker").getName());
    }
}
