// Stand-in for ProtocolLib (com.comphenix.protocol.PacketType): a packet type, known by the server's packet class.
package com.comphenix.protocol;

public class PacketType {
    private final String packetClassName;

    private PacketType(String packetClassName) {
        this.packetClassName = packetClassName;
    }

    /** The running server's packet class of this type. */
    public Class<?> getPacketClass() throws ClassNotFoundException {
        // Throws ClassNotFoundException when the server lacks the class, whereas ProtocolLib's
        // method declares no checked exception.
        String craftPackage = org.bukkit.Bukkit.getServer().getClass().getPackage().getName();
        String version = craftPackage.substring(craftPackage.lastIndexOf('.') + 1);
        return Class.forName("net.minecraft.server." + version + "." + packetClassName);
    }

    /** Whether the client sends packets of this type. */
    public boolean isClient() {
        return packetClassName.startsWith("PacketPlayIn");
    }

    @Override
    public String toString() {
        return packetClassName;
    }

    public static class Play {
        public static class Server {
            public static final PacketType TAB_COMPLETE = new PacketType("PacketPlayOutTabComplete");
        }

        public static class Client {
            public static final PacketType TAB_COMPLETE = new PacketType("PacketPlayInTabComplete");
        }
    }
}
