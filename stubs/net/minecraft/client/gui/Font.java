// Stand-in for Minecraft's Font: only passed along when text is drawn.
package net.minecraft.client.gui;

public class Font {
}
