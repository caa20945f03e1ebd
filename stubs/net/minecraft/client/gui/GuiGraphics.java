// Stand-in for Minecraft's GuiGraphics: keeps the texts and fills drawn, so a screen can be read
// back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public final List<String> texts = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new int[] {x1, y1, x2, y2, color});
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        texts.add(text);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        return x + text.length() * 6;
    }
}
