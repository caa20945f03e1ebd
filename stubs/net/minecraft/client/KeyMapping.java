// Stand-in for Minecraft's KeyMapping: a named key in a category that counts the clicks of its
// key while it is registered with the client.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final int key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public static void click(int key) {
        for (KeyMapping mapping : Minecraft.m_91087_().keyMappings) {
            if (mapping.key == key) mapping.clickCount++;
        }
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
