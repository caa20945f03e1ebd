// Stand-in for Minecraft's NBT Tag: the type of a nested tag.
package net.minecraft.nbt;

public interface Tag {
}
