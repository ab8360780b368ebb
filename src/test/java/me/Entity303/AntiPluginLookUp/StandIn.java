package me.Entity303.AntiPluginLookUp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

// Runs the stand-in server in the test's JVM with the packaged plug-in jar, as the start command does,
// its plug-in folder in a test's temporary folder.
final class StandIn {
    private static ByteArrayOutputStream bytes;

    private StandIn() {
    }

    /** Starts the server with the given arguments before the jar, runs the lines, returns what it printed. */
    static List<String> run(Path folder, String arguments, String... lines) {
        bytes = new ByteArrayOutputStream();
        // Autoflush is on, so every printed line is already in bytes when output() reads it.
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        List<String> args = new ArrayList<>(List.of("--plugins", folder.resolve("plugins").toString()));
        // Options are split on single spaces: "--a b" gives two arguments, and an empty string
        // still adds one empty argument.
        args.addAll(List.of(arguments.split(" ")));
        args.add(System.getProperty("plugin.jar"));
        StandInServer server = StandInServer.start(args.toArray(new String[0]), out);
        for (String line : lines) {
            server.execute(line);
        }
        return output();
    }

    /** All that the last server printed so far. */
    static List<String> output() {
        return bytes.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /** Writes the default config.yml, with one text replaced, where the plug-in will read it. */
    static void config(Path folder, String text, String replacement) throws IOException {
        String config = Files.readString(Path.of("src/main/resources/config.yml"));
        // This is plugins/aplu under the same folder that run() passes as --plugins, so both calls
        // need the same folder.
        Path file = folder.resolve("plugins/aplu/config.yml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, config.replace(text, replacement));
    }

    static Plugin plugin() {
        return Bukkit.getPluginManager().getPlugin("aplu");
    }

    /** Calls a public method of the plug-in's own classes, which its class loader holds. */
    static Object call(Object target, String method) throws ReflectiveOperationException {
        Class<?> type = target instanceof Class<?> ? (Class<?>) target : target.getClass();
        // Only public no-argument methods are found; a Class target calls a static method with a
        // null receiver.
        return type.getMethod(method).invoke(target instanceof Class<?> ? null : target);
    }
}
