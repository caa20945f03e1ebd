// Stand-in for Minecraft's Level: one side's world (client or server) with its clocks, entities
// and block states. tick advances both clocks and ticks every entity, as a server tick does.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private long gameTime;
    private long dayTime;

    public Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public void tick() {
        // dayTime advances even where Minecraft's daylight-cycle rule would stop it.
        gameTime++;
        dayTime++;
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.isRemoved()) entity.tick();
        }
    }

    public void addFreshEntity(Entity entity) {
        // Posts no EntityJoinLevelEvent and returns nothing, unlike Forge; an entity whose id is
        // already present replaces the old one.
        entities.put(entity.m_19879_(), entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_19879_(), entity);
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    public Player m_46003_(UUID id) {
        for (Entity entity : entities.values()) {
            if (entity instanceof Player player && player.m_20148_().equals(id)) return player;
        }
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = m_6443_(Entity.class, box, filter);
        found.remove(except);
        return found;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos.m_121878_(), Blocks.AIR.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos.m_121878_(), state);
    }

    /**
     * Within the build height every position is loaded here.
     */
    public boolean m_46805_(BlockPos pos) {
        return pos.getY() >= -64 && pos.getY() < 320;
    }
}
