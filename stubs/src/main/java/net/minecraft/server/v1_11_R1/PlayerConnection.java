// Stand-in for the v1_11_R1 server's player connection: a packet sent through it reaches the player.
package net.minecraft.server.v1_11_R1;

import standin.StandInPlayer;

public class PlayerConnection {
    public final NetworkManager networkManager;
    private final StandInPlayer player;

    public PlayerConnection(StandInPlayer player, NetworkManager networkManager) {
        this.player = player;
        this.networkManager = networkManager;
    }

    public void sendPacket(Packet<?> packet) {
        // Goes to player.receive, not through networkManager as on the server.
        player.receive(packet);
    }
}
