// Stand-in for Fabric API: a frame of level rendering; records the line segments drawn.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;

public class LevelRenderContext {
    /** Each segment as x1, y1, z1, x2, y2, z2, colour. */
    public final List<float[]> lines = new ArrayList<>();

    /** Draws the buffer's vertices as lines, two vertices (six floats) a segment. */
    public void drawLines(ByteBufferBuilder vertices, int argb) {
        for (int i = 0; i + 6 <= vertices.size(); i += 6) {
            float[] line = new float[7];
            for (int j = 0; j < 6; j++) line[j] = vertices.get(i + j);
            line[6] = argb;
            lines.add(line);
        }
    }
}
