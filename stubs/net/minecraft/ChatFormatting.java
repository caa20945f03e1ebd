// Stand-in for Minecraft's ChatFormatting: the text colours Animal Care uses.
package net.minecraft;

public enum ChatFormatting {
    AQUA, DARK_GRAY, GOLD, GRAY, GREEN, LIGHT_PURPLE, RED, YELLOW
}
