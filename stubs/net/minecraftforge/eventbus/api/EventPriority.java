// Stand-in for Forge's EventPriority, in the order listeners are called: the two this mod uses.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, NORMAL
}
