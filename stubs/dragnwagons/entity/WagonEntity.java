// Stand-in for the dragnwagons mod's wagon, registered as dragnwagons:wagon and
// dragnwagons:livestock_wagon: the attached animals, seats, speeds and getMaxSpeed that Animal Care
// reaches by reflection, and its cargo as an item-handler capability.
package dragnwagons.entity;

import java.util.Arrays;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

public class WagonEntity extends Entity {
    public static final EntityType<WagonEntity> WAGON = EntityType.register("dragnwagons", "wagon", WagonEntity::new, 1.5F, 1.2F);
    public static final EntityType<WagonEntity> LIVESTOCK_WAGON =
            EntityType.register("dragnwagons", "livestock_wagon", WagonEntity::new, 1.5F, 1.2F);
    public Mob[] animals = new Mob[0];
    public final ItemStack[] cargo = new ItemStack[27];
    public double speed;
    protected Vec3[] riders = new Vec3[4];
    protected double maxSpeed = 0.4;
    private final IItemHandler inventory = new IItemHandler() {
        @Override
        public int getSlots() {
            return cargo.length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return cargo[slot];
        }

        @Override
        public int getSlotLimit(int slot) {
            return 64;
        }
    };

    public WagonEntity(EntityType<? extends WagonEntity> type, Level level) {
        super(type, level);
        Arrays.fill(cargo, ItemStack.EMPTY);
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return capability == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> inventory).cast() : super.getCapability(capability, side);
    }
}
