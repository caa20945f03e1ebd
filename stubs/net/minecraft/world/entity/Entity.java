// Stand-in for Minecraft's Entity, with Forge's capability provider part: id, UUID, position,
// motion, rotation and riding; capabilities gathered through AttachCapabilitiesEvent when the
// entity is created, saved and loaded under ForgeCaps, and invalidated when it is removed.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityMountEvent;

public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    private final EntityType<?> type;
    private final Level level;
    private final RandomSource random = new RandomSource();
    private final List<Entity> passengers = new ArrayList<>();
    private final Map<ResourceLocation, ICapabilityProvider> capabilities;
    private final List<Runnable> invalidationListeners;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 motion = Vec3.f_82478_;
    private float yRot;
    /**
     * Entities start on the ground here, while Minecraft's start off it until they move.
     */
    private boolean onGround = true;
    private boolean shiftKeyDown;
    private boolean removed;
    private Entity vehicle;
    private Component customName;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = event.getCapabilities();
        this.invalidationListeners = event.getListeners();
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public DamageSources m_269291_() {
        return DAMAGE_SOURCES;
    }

    public Component m_5446_() {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        return customName != null ? customName : Component.m_237115_("entity." + id.m_135827_() + "." + id.m_135815_());
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public BlockPos m_20183_() {
        return BlockPos.containing(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    public AABB m_20191_() {
        double half = type.width() / 2.0;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half, m_20185_() + half, m_20186_() + type.height(), m_20189_() + half);
    }

    public float m_20206_() {
        return type.height();
    }

    public Vec3 m_20184_() {
        return motion;
    }

    public void m_20256_(Vec3 motion) {
        this.motion = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /**
     * This adds the delta with no collision checks and ignores the mover type, while Minecraft's
     * move first collides with blocks and entities.
     */
    public void m_6478_(MoverType type, Vec3 delta) {
        position = position.m_82549_(delta);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_5616_(float yHeadRot) {
    }

    public void m_5618_(float yBodyRot) {
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void m_20095_() {
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    public double m_20238_(Vec3 point) {
        return position.m_82557_(point);
    }

    public List<Entity> m_20197_() {
        return passengers;
    }

    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public LivingEntity m_6688_() {
        return null;
    }

    /**
     * As in Forge, EntityMountEvent is posted before the rider is added, and a cancelled event
     * keeps the entity where it was.
     */
    public boolean startRiding(Entity newVehicle) {
        // This skips Minecraft's checks for riding itself, riding within its own vehicle chain,
        // and whether the vehicle accepts passengers.
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, newVehicle, level, true))) return false;
        stopRiding();
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null || MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, false))) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void tick() {
    }

    public void remove() {
        removed = true;
        level.removeEntity(this);
        invalidationListeners.forEach(Runnable::run);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(capability, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    /**
     * Only the UUID, ForgeCaps and subclass data are written, while Minecraft's save also writes
     * position, motion, rotation, flags and custom name.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("UUID", uuid);
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable) caps.m_128365_(key.toString(), (CompoundTag) serializable.serializeNBT());
        });
        tag.m_128365_("ForgeCaps", caps);
        addAdditionalSaveData(tag);
        return tag;
    }

    @SuppressWarnings("unchecked")
    public void load(CompoundTag tag) {
        // The UUID is read unconditionally, so a tag without it throws, while Minecraft reads it
        // only when present and also restores position, motion and rotation.
        uuid = tag.m_128342_("UUID");
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable && caps.m_128441_(key.toString())) {
                ((INBTSerializable<CompoundTag>) serializable).deserializeNBT(caps.m_128469_(key.toString()));
            }
        });
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }
}
