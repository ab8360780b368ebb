/*
 * Plug-in entry point that wires everything up once, in onEnable. It writes the default config,
 * keeps the whitelist settings in static fields, turns the BlockedCommands section into the list
 * BlockedCommandListener checks, and then chooses tab handling by the CraftBukkit package version.
 * For v1_8_R3 to v1_12_R1 it makes a matching TabBlocker and TabCompleteSender and injects the
 * blocker into every player's connection, both now and on each join. Any other version instead
 * gets PlayerCommandSendListener and, only with ProtocolLib enabled, TabCompletePacketListener.
 * Finally each jar in the data folder's dependencies directory goes to DependencyLoader.
 */
package me.Entity303.AntiPluginLookUp.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.Entity303.AntiPluginLookUp.Commands.BlockedCommand;
import me.Entity303.AntiPluginLookUp.Commands.BlockedCommandListener;
import me.Entity303.AntiPluginLookUp.Dependencies.DependencyLoader;
import me.Entity303.AntiPluginLookUp.HigherVersions.PlayerCommandSendListener;
import me.Entity303.AntiPluginLookUp.HigherVersions.TabCompletePacketListener;
import me.Entity303.AntiPluginLookUp.NoProtocolLib.TabBlocker;
import me.Entity303.AntiPluginLookUp.NoProtocolLib.TabBlocker_v1_10_R1;
import me.Entity303.AntiPluginLookUp.NoProtocolLib.TabBlocker_v1_11_R1;
import me.Entity303.AntiPluginLookUp.NoProtocolLib.TabBlocker_v1_12_R1;
import me.Entity303.AntiPluginLookUp.NoProtocolLib.TabBlocker_v1_8_R3;
import me.Entity303.AntiPluginLookUp.NoProtocolLib.TabBlocker_v1_9_R1;
import me.Entity303.AntiPluginLookUp.Utils.TabCompleteSender;
import me.Entity303.AntiPluginLookUp.Utils.TabCompleteSender_v1_10_R1;
import me.Entity303.AntiPluginLookUp.Utils.TabCompleteSender_v1_11_R1;
import me.Entity303.AntiPluginLookUp.Utils.TabCompleteSender_v1_12_R1;
import me.Entity303.AntiPluginLookUp.Utils.TabCompleteSender_v1_8_R3;
import me.Entity303.AntiPluginLookUp.Utils.TabCompleteSender_v1_9_R1;
import me.Entity303.AntiPluginLookUp.WhitelistedCommands.WhitelistedCommandManager;

import com.comphenix.protocol.ProtocolLibrary;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class aplu extends JavaPlugin implements Listener {
    /**
     * Players holding this are left alone by TabCompletePacketListener and the v1_9_R1 blocker.
     */
    public static final String BYPASS_PERMISSION = "aplu.bypass";
    public static final String GLOBAL_WORLD = "*";
    /**
     * Netty rejects a second handler under the same name in one pipeline, so each player's channel
     * can be injected only once.
     */
    public static final String HANDLER_NAME = "aplu";

    /**
     * Static so that handlers can read them through the static getters; they stay null and false
     * until onEnable runs.
     */
    private static WhitelistedCommandManager whitelistedCommandManager;
    private static boolean whitelistEnabled;
    /**
     * Set only by the legacy switch cases below; on any other version both stay null.
     */
    private TabCompleteSender tabCompleteSender;
    private TabBlocker tabBlocker;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        whitelistEnabled = getConfig().getBoolean("WhitelistEnabled");
        // A missing section arrives as null, which the manager turns into an empty whitelist.
        whitelistedCommandManager = new WhitelistedCommandManager(getConfig().getConfigurationSection("WhitelistedCommands"));

        List<BlockedCommand> blockedCommands = new ArrayList<>();
        ConfigurationSection blocked = getConfig().getConfigurationSection("BlockedCommands");
        if (blocked != null) {
            for (String command : blocked.getKeys(false)) {
                ConfigurationSection section = blocked.getConfigurationSection(command);
                // Keys and worlds are lowered here because BlockedCommandListener compares them
                // against a lowered label and a lowered world name.
                blockedCommands.add(new BlockedCommand(command.toLowerCase(), section.getString("Message"), section.getString("Permission"),
                        section.getBoolean("Bukkit"), section.getBoolean("Advertisement"), section.getBoolean("Minecraft"),
                        section.getBoolean("SendMessage"), WhitelistedCommandManager.lowerCase(section.getStringList("Worlds"))));
            }
        }
        Bukkit.getPluginManager().registerEvents(new BlockedCommandListener(this, blockedCommands), this);

        String craftPackage = Bukkit.getServer().getClass().getPackage().getName();
        // Example: a server class in package org.bukkit.craftbukkit.v1_12_R1 gives "v1_12_R1"; an
        // unlisted one such as "v1_13_R2" falls to the default branch.
        switch (craftPackage.substring(craftPackage.lastIndexOf('.') + 1)) {
            case "v1_8_R3":
                tabBlocker = new TabBlocker_v1_8_R3(this);
                tabCompleteSender = new TabCompleteSender_v1_8_R3();
                break;
            case "v1_9_R1":
                tabBlocker = new TabBlocker_v1_9_R1(this);
                tabCompleteSender = new TabCompleteSender_v1_9_R1();
                break;
            case "v1_10_R1":
                tabBlocker = new TabBlocker_v1_10_R1(this);
                tabCompleteSender = new TabCompleteSender_v1_10_R1();
                break;
            case "v1_11_R1":
                tabBlocker = new TabBlocker_v1_11_R1(this);
                tabCompleteSender = new TabCompleteSender_v1_11_R1();
                break;
            case "v1_12_R1":
                tabBlocker = new TabBlocker_v1_12_R1(this);
                tabCompleteSender = new TabCompleteSender_v1_12_R1();
                break;
            default:
                Bukkit.getPluginManager().registerEvents(new PlayerCommandSendListener(), this);
                // Without ProtocolLib no packet listener is added, and the server answers tab
                // requests itself.
                if (Bukkit.getPluginManager().isPluginEnabled("ProtocolLib")) {
                    ProtocolLibrary.getProtocolManager().addPacketListener(new TabCompletePacketListener(this));
                }
        }
        // The join handler is registered only here, because onPlayerJoin dereferences tabBlocker
        // and would fail on versions that leave it null.
        if (tabBlocker != null) {
            Bukkit.getPluginManager().registerEvents(this, this);
            // Players already online when the plug-in enables get no join event, so they are
            // injected here.
            for (Player player : Bukkit.getOnlinePlayers()) {
                tabBlocker.inject(player);
            }
        }

        // listFiles returns null when the directory is missing, so a server without it skips
        // dependency loading.
        File[] jars = new File(getDataFolder(), "dependencies").listFiles((folder, name) -> name.endsWith(".jar"));
        if (jars != null) {
            DependencyLoader dependencyLoader = new DependencyLoader(this);
            for (File jar : jars) {
                dependencyLoader.addDependency(jar);
            }
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        tabBlocker.inject(event.getPlayer());
    }

    public static WhitelistedCommandManager getWhitelistedCommandManager() {
        return whitelistedCommandManager;
    }

    public static boolean isWhitelistEnabled() {
        return whitelistEnabled;
    }

    public TabCompleteSender getTabCompleteSender() {
        return tabCompleteSender;
    }
}
