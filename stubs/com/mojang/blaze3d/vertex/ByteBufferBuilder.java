// Stand-in for the host: a vertex buffer a renderer fills and must close to release.
package com.mojang.blaze3d.vertex;

import java.util.Arrays;

public class ByteBufferBuilder implements AutoCloseable {
    private float[] data;
    private int size;

    public ByteBufferBuilder(int capacity) { data = new float[capacity]; }

    public void putFloat(float value) {
        if (data == null) throw new IllegalStateException("Buffer is closed");
        if (size == data.length) data = Arrays.copyOf(data, size * 2);
        data[size++] = value;
    }

    public float get(int index) { return data[index]; }

    public int size() { return size; }

    public void clear() { size = 0; }

    @Override
    public void close() {
        data = null;
        size = 0;
    }
}
