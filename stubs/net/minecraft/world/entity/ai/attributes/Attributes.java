// Stand-in for Minecraft's Attributes: those a living entity here has.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

public final class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute(20.0);
    public static final Attribute f_22279_ = new Attribute(0.2);
    public static final Attribute f_22278_ = new Attribute(0.0);
    public static final Attribute f_22288_ = new Attribute(0.7);
    /**
     * Minecraft's Attributes has no such list; this stub adds one.
     */
    public static final List<Attribute> ALL = List.of(MAX_HEALTH, f_22279_, f_22278_, f_22288_);

    private Attributes() {
    }
}
