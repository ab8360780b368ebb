// Stand-in for the v1_10_R1 server's network manager: it holds the connection's netty channel.
package net.minecraft.server.v1_10_R1;

import io.netty.channel.Channel;

public class NetworkManager {
    public Channel channel;

    public NetworkManager(Channel channel) {
        this.channel = channel;
    }
}
