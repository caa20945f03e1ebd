// Stand-in for Minecraft's ParticleOptions: the type of a particle that a level sends.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
