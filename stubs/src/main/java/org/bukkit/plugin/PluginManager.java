// Stand-in for the Bukkit API (org.bukkit.plugin.PluginManager): loads and enables plug-in jars, keeps
// the plug-ins, registers listeners and calls their @EventHandler methods with each event.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

public final class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private File pluginFolder = new File("plugins");

    public void setPluginFolder(File pluginFolder) {
        this.pluginFolder = pluginFolder;
    }

    /** Loads a jar as Bukkit does: main class from its plugin.yml, its own class loader, data folder plugins/name/ (in the plug-in folder). */
    public Plugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
        PluginClassLoader loader = new PluginClassLoader(file, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException(file + " has no plugin.yml");
            }
            description = new PluginDescriptionFile(in);
        }
        loader.initialize(description, new File(pluginFolder, description.getName()));
        // Bukkit's loadPlugin also checks dependencies and calls onLoad; neither happens here.
        Plugin plugin = (Plugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        addPlugin(plugin);
        return plugin;
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin instanceof JavaPlugin javaPlugin) {
            javaPlugin.setEnabled(true);
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods count and the plugin is ignored; Bukkit also finds declared ones and
        // refuses a disabled plug-in.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    public void callEvent(Event event) {
        // Handlers run in registration order and get cancelled events; Bukkit orders by
        // EventPriority and honours ignoreCancelled.
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    System.out.println("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
                    e.printStackTrace(System.out);
                }
            }
        }
    }
}
