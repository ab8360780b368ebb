// Stand-in for ProtocolLib (com.comphenix.protocol.reflect.StructureModifier): reads and writes the fields
// of one type of a packet object, by index.
package com.comphenix.protocol.reflect;

import java.lang.reflect.Field;
import java.util.List;

public class StructureModifier<T> {
    private final Object target;
    private final List<Field> fields;

    public StructureModifier(Object target, List<Field> fields) {
        this.target = target;
        this.fields = fields;
    }

    @SuppressWarnings("unchecked")
    public T read(int index) {
        try {
            // A bad index throws IndexOutOfBoundsException here, where ProtocolLib throws its
            // FieldAccessException.
            return (T) fields.get(index).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public StructureModifier<T> write(int index, T value) {
        try {
            fields.get(index).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Writes each field's default: zero or false, "" for a String, a new object where its class has a no-argument constructor. */
    public StructureModifier<T> writeDefaults() {
        for (Field field : fields) {
            Class<?> type = field.getType();
            Object value = null;
            if (type == boolean.class) {
                value = false;
            } else if (type == char.class) {
                value = '\0';
            } else if (type.isPrimitive()) {
                value = (byte) 0;
            } else if (type == String.class) {
                value = "";
            } else {
                try {
                    value = type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // Types without a working no-argument constructor get null, where
                    // ProtocolLib's defaults also try constructors with parameters.
                    value = null;
                }
            }
            try {
                field.set(target, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }
}
