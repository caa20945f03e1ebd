// Stand-in for the eanimod mod's rideable animal, registered as eanimod:enhanced_horse and
// eanimod:enhanced_cow: its age counts game time from a birth time kept as a string, its life stage
// follows from the age (adult at 5 days), and a saddled one is controlled by its first rider
// unless a mixin says otherwise.
package mokiyoki.enhancedanimals.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.MixinApplier;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class EnhancedAnimalRideableAbstract extends Animal {
    public static final EntityType<EnhancedAnimalRideableAbstract> HORSE =
            EntityType.register("eanimod", "enhanced_horse", EnhancedAnimalRideableAbstract::new, 1.4F, 1.6F);
    public static final EntityType<EnhancedAnimalRideableAbstract> COW =
            EntityType.register("eanimod", "enhanced_cow", EnhancedAnimalRideableAbstract::new, 0.9F, 1.4F);
    private String birthTime;
    private boolean saddled;

    public EnhancedAnimalRideableAbstract(EntityType<? extends EnhancedAnimalRideableAbstract> type, Level level) {
        super(type, level);
        birthTime = Long.toString(level.m_46467_());
    }

    public int getEnhancedAnimalAge() {
        return (int) (m_9236_().m_46467_() - Long.parseLong(birthTime));
    }

    public String getEntityStatus() {
        return getEnhancedAnimalAge() < 5 * 24000 ? "CHILD" : "ADULT";
    }

    public String getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(String time) {
        birthTime = time;
    }

    public void setSaddled(boolean value) {
        saddled = value;
    }

    public boolean canBeControlledByRider() {
        CallbackInfoReturnable<Boolean> callback = MixinApplier.head(this, EnhancedAnimalRideableAbstract.class, "canBeControlledByRider");
        return callback.isCancelled() ? callback.getReturnValue() : saddled;
    }

    @Override
    public LivingEntity m_6688_() {
        return canBeControlledByRider() && !m_20197_().isEmpty() && m_20197_().get(0) instanceof LivingEntity rider ? rider : null;
    }
}
