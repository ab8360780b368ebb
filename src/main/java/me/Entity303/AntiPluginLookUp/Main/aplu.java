package me.Entity303.AntiPluginLookUp.Main;

import me.Entity303.AntiPluginLookUp.Utils.TabCompleteSender;
import me.Entity303.AntiPluginLookUp.WhitelistedCommands.WhitelistedCommandManager;

import org.bukkit.plugin.java.JavaPlugin;

public class aplu extends JavaPlugin {
    public static final String BYPASS_PERMISSION = "aplu.bypass";
    public static final String GLOBAL_WORLD = "*";
    public static final String HANDLER_NAME = "aplu";

    private static WhitelistedCommandManager whitelistedCommandManager;
    private static boolean whitelistEnabled;
    private TabCompleteSender tabCompleteSender;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        whitelistEnabled = getConfig().getBoolean("WhitelistEnabled");
        whitelistedCommandManager = new WhitelistedCommandManager(getConfig().getConfigurationSection("WhitelistedCommands"));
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
