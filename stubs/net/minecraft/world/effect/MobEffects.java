// Stand-in for Minecraft's MobEffects: the speed effect.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect();

    private MobEffects() {
    }
}
