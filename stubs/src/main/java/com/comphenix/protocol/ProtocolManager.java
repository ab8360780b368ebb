// Stand-in for ProtocolLib (com.comphenix.protocol.ProtocolManager, 4.x names): the members this plug-in calls.
package com.comphenix.protocol;

import java.lang.reflect.InvocationTargetException;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

public interface ProtocolManager {
    void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException;

    void recieveClientPacket(Player sender, PacketContainer packet) throws IllegalAccessException, InvocationTargetException;

    void broadcastServerPacket(PacketContainer packet);

    void addPacketListener(PacketAdapter listener);
}
