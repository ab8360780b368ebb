// Stand-in for the Bukkit API (org.bukkit.configuration.MemorySection): a section over the map that
// SnakeYAML read; a key is looked up as written (no '.' paths).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    protected MemorySection() {
    }

    protected MemorySection(Map<?, ?> values) {
        values.forEach((key, value) -> map.put(String.valueOf(key), value));
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        // deep is ignored, so only this level's keys come back, where Bukkit given true also lists
        // nested paths.
        return new LinkedHashSet<>(map.keySet());
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return map.get(path) instanceof Map<?, ?> values ? new MemorySection(values) : null;
    }

    @Override
    public String getString(String path) {
        Object value = map.get(path);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public boolean getBoolean(String path) {
        return map.get(path) instanceof Boolean value && value;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (map.get(path) instanceof List<?> values) {
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }
}
