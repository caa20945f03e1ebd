// Stand-in for Forge's BabyEntitySpawnEvent: cancelling it stops the birth.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.eventbus.api.Event;

public class BabyEntitySpawnEvent extends Event {
    private final Mob parentA;
    private final Mob parentB;
    /**
     * The child is fixed here, whereas Forge lets listeners replace it.
     */
    private final Mob child;

    public BabyEntitySpawnEvent(Mob parentA, Mob parentB, Mob child) {
        this.parentA = parentA;
        this.parentB = parentB;
        this.child = child;
    }

    public Mob getParentA() {
        return parentA;
    }

    public Mob getParentB() {
        return parentB;
    }

    public Mob getChild() {
        return child;
    }
}
