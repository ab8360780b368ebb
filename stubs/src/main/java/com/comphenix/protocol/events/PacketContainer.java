// Stand-in for ProtocolLib (com.comphenix.protocol.events.PacketContainer): a packet type over the server's
// packet object (the handle), whose fields are read and written by type.
package com.comphenix.protocol.events;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

public class PacketContainer {
    private final PacketType type;
    private final Object handle;

    public PacketContainer(PacketType type) {
        this(type, newHandle(type));
    }

    public PacketContainer(PacketType type, Object handle) {
        this.type = type;
        this.handle = handle;
    }

    private static Object newHandle(PacketType type) {
        try {
            return type.getPacketClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No packet class for " + type, e);
        }
    }

    public PacketType getType() {
        return type;
    }

    public Object getHandle() {
        return handle;
    }

    public StructureModifier<Object> getModifier() {
        return getSpecificModifier(Object.class);
    }

    public StructureModifier<Integer> getIntegers() {
        return getSpecificModifier(int.class);
    }

    public StructureModifier<String> getStrings() {
        return getSpecificModifier(String.class);
    }

    /** The handle's instance fields of the given type (every field for Object), in declaration order. */
    @SuppressWarnings("unchecked")
    public <T> StructureModifier<T> getSpecificModifier(Class<T> fieldType) {
        List<Field> fields = new ArrayList<>();
        // Only the handle class's own declared fields are searched, whereas ProtocolLib also takes
        // fields from superclasses; a handle whose fields are all inherited gives an empty
        // modifier here.
        for (Field field : handle.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && (fieldType == Object.class || field.getType() == fieldType)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return (StructureModifier<T>) new StructureModifier<>(handle, fields);
    }
}
