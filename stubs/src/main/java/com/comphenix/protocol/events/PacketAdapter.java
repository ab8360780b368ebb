// Stand-in for ProtocolLib (com.comphenix.protocol.events.PacketAdapter): a listener for the packet types it names.
package com.comphenix.protocol.events;

import java.util.List;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {
    protected final Plugin plugin;
    private final List<PacketType> types;

    /**
     * The priority is dropped, unlike ProtocolLib's adapter, which keeps it.
     */
    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this.plugin = plugin;
        this.types = List.of(types);
    }

    public List<PacketType> getReceivingTypes() {
        return types;
    }

    public void onPacketReceiving(PacketEvent event) {
    }
}
