// Part of the stand-in server: the ProtocolLib manager over it. Client packets pass the receiving
// listeners, and reach the server unless one cancels them; server packets reach the player.
package standin;

import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;

final class StandInProtocolManager implements ProtocolManager {
    private final StandInServer server;
    private final List<PacketAdapter> listeners = new ArrayList<>();

    StandInProtocolManager(StandInServer server) {
        this.server = server;
    }

    /**
     * The packet goes straight to the player, passing no sending listeners as ProtocolLib would.
     */
    @Override
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        ((StandInPlayer) receiver).receive(packet.getHandle());
    }

    @Override
    public void recieveClientPacket(Player sender, PacketContainer packet) {
        if (!packet.getType().isClient()) {
            throw new IllegalArgumentException("Not a client packet: " + packet.getType());
        }
        PacketEvent event = new PacketEvent(packet, sender);
        // Listeners run in the order added; ProtocolLib orders them by ListenerPriority.
        for (PacketAdapter listener : listeners) {
            if (listener.getReceivingTypes().contains(packet.getType())) {
                listener.onPacketReceiving(event);
            }
        }
        if (!event.isCancelled()) {
            server.clientPacket((StandInPlayer) sender, packet);
        }
    }

    @Override
    public void broadcastServerPacket(PacketContainer packet) {
        for (StandInPlayer player : server.getOnlinePlayers()) {
            sendServerPacket(player, packet);
        }
    }

    @Override
    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
    }
}
