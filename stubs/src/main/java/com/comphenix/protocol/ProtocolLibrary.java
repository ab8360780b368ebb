// Stand-in for ProtocolLib (com.comphenix.protocol.ProtocolLibrary): the manager of the running server,
// null while the server runs without ProtocolLib.
package com.comphenix.protocol;

public final class ProtocolLibrary {
    private static ProtocolManager protocolManager;

    private ProtocolLibrary() {
    }

    public static ProtocolManager getProtocolManager() {
        return protocolManager;
    }

    public static void setProtocolManager(ProtocolManager manager) {
        protocolManager = manager;
    }
}
