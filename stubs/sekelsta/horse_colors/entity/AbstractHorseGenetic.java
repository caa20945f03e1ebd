// Stand-in for the horse_colors mod's genetic horse, registered as horse_colors:horse. Its
// controlling-rider lookup is a mixin target.
package sekelsta.horse_colors.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.MixinApplier;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The rider lookup returns the value from a cancelling head hook; otherwise it returns
 * AbstractHorse's result.
 */
public class AbstractHorseGenetic extends AbstractHorse {
    public static final EntityType<AbstractHorseGenetic> HORSE =
            EntityType.register("horse_colors", "horse", AbstractHorseGenetic::new, 1.4F, 1.6F);

    public AbstractHorseGenetic(EntityType<? extends AbstractHorseGenetic> type, Level level) {
        super(type, level);
    }

    @Override
    public LivingEntity m_6688_() {
        CallbackInfoReturnable<LivingEntity> callback = MixinApplier.head(this, AbstractHorseGenetic.class, "m_6688_");
        return callback.isCancelled() ? callback.getReturnValue() : super.m_6688_();
    }
}
