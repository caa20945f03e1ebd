// Stand-in for Minecraft's DamageSources: the generic source of plain damage.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource generic = new DamageSource();

    public DamageSource m_269425_() {
        return generic;
    }
}
