// Stand-in for Minecraft's ParticleTypes: the heart particle of a greeting.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions f_123750_ = new ParticleOptions() { };

    private ParticleTypes() {
    }
}
