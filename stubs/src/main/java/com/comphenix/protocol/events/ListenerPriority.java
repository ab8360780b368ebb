// Stand-in for ProtocolLib (com.comphenix.protocol.events.ListenerPriority).
package com.comphenix.protocol.events;

public enum ListenerPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
