// Stand-in for brigadier (com.mojang.brigadier.context.StringRange): the part of the typed text, from start to end.
package com.mojang.brigadier.context;

public class StringRange {
    private final int start;
    private final int end;

    public StringRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
