/*
 * Adds the sethome, home, spawn, rtp and back commands, each of which opens a tempad timedoor
 * entity beside the player instead of moving them directly, and event hooks that record where
 * players stood before deaths and door openings. The four travel commands check the boss lock, the
 * cooldown and the tempad or chronon requirement before calling spawnGate; /sethome writes a home
 * instead of opening a door. Homes are kept in a properties file in the world folder. History and
 * cooldowns are kept only in static in-memory maps keyed by player UUID. Energy is taken and the
 * cooldown stamped only after the checks pass.
 */
package com.dalvovan.tempadhomes;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.logging.LogUtils;

import earth.terrarium.tempad.api.ActionType;
import earth.terrarium.tempad.api.tva_device.ChrononHandler;
import earth.terrarium.tempad.api.tva_device.ChrononHandlerKt;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.slf4j.Logger;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Mod entry point holding all commands, listeners and shared per-player state as one class.
 */
@Mod(TempadHomes.MODID)
public class TempadHomes {
    /**
     * Used as the mod id and as the namespace of the two ignore_rtp tags below.
     */
    public static final String MODID = "tempadhomes";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Resolved under the world root folder; each key is a player UUID and each value is
     * x,y,z,dimensionId.
     */
    private static final String FILE_NAME = "tempad_homes.properties";

    /**
     * Ground blocks in this tag are refused as RTP landing surfaces, on both the heightmap path
     * and the sea-level spiral.
     */
    public static final TagKey<Block> IGNORE_RTP_BLOCKS = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath(MODID, "ignore_rtp"));
    /**
     * A candidate column whose biome at y=64 is in this tag is skipped before its chunk is loaded.
     */
    public static final TagKey<Biome> IGNORE_RTP_BIOMES = TagKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath(MODID, "ignore_rtp"));

    /**
     * Each cooldown map holds the wall-clock millisecond time of a player's last successful use of
     * that command; a missing key means no cooldown applies.
     */
    private static final Map<UUID, Long> rtpCooldowns = new HashMap<>();
    private static final Map<UUID, Long> spawnCooldowns = new HashMap<>();
    private static final Map<UUID, Long> homeCooldowns = new HashMap<>();
    private static final Map<UUID, Long> sethomeCooldowns = new HashMap<>();
    private static final Map<UUID, Long> backCooldowns = new HashMap<>();

    /**
     * Per-player stack of past locations, newest first, each a string x,y,z,dimensionId;
     * saveToHistory pushes onto it and /back takes from its head.
     */
    private static final Map<UUID, LinkedList<String>> timelineHistory = new HashMap<>();

    public TempadHomes(IEventBus modEventBus, ModContainer modContainer) {
        NeoForge.EVENT_BUS.register(this);
        modContainer.registerConfig(ModConfig.Type.COMMON, TempadConfig.SPEC);
        LOGGER.info("TVA Authority active - Standalone Mode Enabled!");
    }

    /**
     * Shows a whole-second count in hours, minutes and seconds, leaving out zero units; seconds
     * appear when nonzero or when nothing else was written, so 0 gives 0s. Example: 3725 gives 1h
     * 2m 5s, and 3600 gives 1h once trim drops the trailing space. Callers pass the remaining
     * milliseconds divided by 1000, so 1999 ms left shows as 1s.
     */
    private String formatTime(long totalSeconds) {
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) sb.append(hours).append("h ");
        if (minutes > 0) sb.append(minutes).append("m ");
        if (seconds > 0 || sb.isEmpty()) sb.append(seconds).append("s");
        return sb.toString().trim();
    }

    // --- BOSS ESCAPE LOGIC ---
    private boolean isTimelineLocked(ServerPlayer player) {
        // With BLOCK_BOSS_ESCAPE off, no dimension or entity check runs and nothing is locked.
        if (!TempadConfig.BLOCK_BOSS_ESCAPE.get()) return false;

        ServerLevel level = player.serverLevel();
        // In the End, an existing dragon fight whose dragon has never been killed locks the player
        // wherever they are in that dimension.
        if (level.dimension() == Level.END) {
            EndDragonFight fight = level.getDragonFight();
            if (fight != null && !fight.hasPreviouslyKilledDragon()) {
                return true;
            }
        }

        // Entity types tagged as bosses under either the c or the forge namespace count.
        TagKey<EntityType<?>> cBosses = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("c", "bosses"));
        TagKey<EntityType<?>> forgeBosses = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("forge", "bosses"));

        // Searches a box grown 64 blocks on every side of the player's bounding box, excluding the
        // player, so the reach is about 64 blocks vertically as well as horizontally.
        List<Entity> nearbyEntities = level.getEntities(player, player.getBoundingBox().inflate(64.0D));
        for (Entity entity : nearbyEntities) {
            if (entity.getType().is(cBosses) || entity.getType().is(forgeBosses)) {
                return true;
            }
            // The Wither locks the timeline even when its type is in neither tag.
            if (entity instanceof WitherBoss) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pushes a location onto the front of the player's history, creating the list on first use.
     */
    private void saveToHistory(ServerPlayer player, BlockPos pos, String dimension) {
        LinkedList<String> history = timelineHistory.computeIfAbsent(player.getUUID(), k -> new LinkedList<>());
        String locationData = pos.getX() + "," + pos.getY() + "," + pos.getZ() + "," + dimension;

        // A push identical to the newest entry is dropped, so repeated doors or a death at the
        // same block leave a single entry.
        if (!history.isEmpty() && history.getFirst().equals(locationData)) return;

        history.addFirst(locationData);

        // Trims oldest entries from the tail; a limit of 0 or below empties the list right after
        // each push, leaving /back nothing to use.
        int limit = TempadConfig.BACK_HISTORY_LIMIT.get();
        while (history.size() > limit) {
            history.removeLast();
        }
    }

    // --- EVENT LISTENERS ---
    @SubscribeEvent
    public void onPlayerDeath(LivingDeathEvent event) {
        // Only player deaths are recorded; other living entities are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition();

        // A death within 5 blocks of the build floor, as when falling into the void, is recorded
        // at y=64 in the same column. Example: with a minimum build height of -64, a death at
        // y=-62 is below -59, so y=64 is saved.
        if (pos.getY() < level.getMinBuildHeight() + 5) {
            pos = new BlockPos(pos.getX(), 64, pos.getZ());
        }

        String dimension = level.dimension().location().toString();
        saveToHistory(player, pos, dimension);
    }

    @SubscribeEvent
    public void onPortalOpen(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();

        // Only timedoor entities are handled; every other entity joins unchanged.
        if (entity.getType() == BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("tempad", "timedoor"))) {

            // Doors made by spawnGate carry an expiry 10 seconds after creation; one that joins a
            // level again after that, for instance when loaded back from saved chunks, is
            // cancelled and never reappears.
            if (entity.getPersistentData().contains("tva_expire_time")) {
                long expireTime = entity.getPersistentData().getLong("tva_expire_time");
                if (System.currentTimeMillis() > expireTime) {
                    event.setCanceled(true);
                    return;
                }
            }

            // Doors opened by /back are tagged so the position being left is not pushed; otherwise
            // it would become the head of the history and the next /back would return there
            // instead of further back.
            if (entity.getTags().contains("tva_ignore_history")) return;

            if (!entity.level().isClientSide) {
                ServerLevel level = (ServerLevel) entity.level();
                ServerPlayer nearestPlayer = null;
                // A squared distance of 25 means within 5 blocks; the closest player in that
                // radius is taken as the one who opened the door and their position is saved. This
                // applies to any timedoor, including ones not opened by these commands.
                double closestDist = 25.0;

                for(ServerPlayer sp : level.players()) {
                    double dist = sp.distanceToSqr(entity);
                    if(dist < closestDist) {
                        closestDist = dist;
                        nearestPlayer = sp;
                    }
                }

                if(nearestPlayer != null) {
                    String dimension = nearestPlayer.serverLevel().dimension().location().toString();
                    saveToHistory(nearestPlayer, nearestPlayer.blockPosition(), dimension);
                }
            }
        }
    }

    @SubscribeEvent
    public void onTempadUse(PlayerInteractEvent.RightClickItem event) {
        // Right-click events fire on both sides; the lock is decided on the server only.
        if (event.getLevel().isClientSide) return;

        ItemStack itemStack = event.getItemStack();

        Item tempadItem = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("tempad", "tempad"));

        // Only the tempad item is blocked while the timeline is locked; other items are used
        // normally.
        if (itemStack.is(tempadItem)) {
            if (event.getEntity() instanceof ServerPlayer player) {
                // Now that we know it's the right item, check for Boss Escape Lock
                if (isTimelineLocked(player)) {
                    event.setCanceled(true); // Block the use
                    player.sendSystemMessage(Component.literal("§c[TVA] Timeline locked by an extreme anomaly. You must defeat the nearby Boss to use your Tempad!"));
                }
            }
        }
    }

    // --- COMMANDS ---
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onRegisterCommands(RegisterCommandsEvent event) {

        // Each command is a bare literal with no arguments or permission check;
        // getPlayerOrException makes a run from a non-player source fail with a command error.
        event.getDispatcher().register(Commands.literal("sethome")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    // Cooldown is read from config on each run, so a changed value applies to
                    // stored timestamps at once. Example: with 60 and a last use 45 000 ms ago, 15
                    // 000 ms remain and the message shows 15s.
                    int cooldown = TempadConfig.SETHOME_COOLDOWN.get();
                    long now = System.currentTimeMillis();
                    if (sethomeCooldowns.containsKey(player.getUUID())) {
                        long diff = now - sethomeCooldowns.get(player.getUUID());
                        if (diff < cooldown * 1000L) {
                            player.sendSystemMessage(Component.literal("§c[TVA] Spatial processors cooling down. Please wait " + formatTime((cooldown * 1000L - diff) / 1000L) + "."));
                            return 0;
                        }
                    }

                    boolean reqTempad = TempadConfig.SETHOME_REQUIRES_TEMPAD.get();
                    int cost = TempadConfig.SETHOME_COST.get();
                    ChrononHandler energyHandler = null;

                    // A tempad is searched for when one is required or when there is a cost; a
                    // positive cost needs a tempad even if the require option is off.
                    if (reqTempad || cost > 0) {
                        Item tempadItem = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("tempad", "tempad"));
                        ItemStack tempadStack = findTempad(player, tempadItem);

                        if (tempadStack.isEmpty()) {
                            player.sendSystemMessage(Component.literal("§c[TVA] You need a physical Tempad to lock a home coordinate!"));
                            return 0;
                        }

                        if (cost > 0) {
                            // Uses the chronon store of the tempad stack that was found; a null
                            // handler is treated as having no energy.
                            energyHandler = ChrononHandlerKt.getChronons(tempadStack);
                            if (energyHandler == null || energyHandler.getPower() < cost) {
                                player.sendSystemMessage(Component.literal("§c[TVA] Insufficient energy to lock coordinates! You need " + cost + "."));
                                return 0;
                            }
                        }
                    }

                    // Energy is removed only after every check has passed, so a refused command
                    // costs nothing.
                    if (energyHandler != null && cost > 0) energyHandler.extract(cost, ActionType.Execute);

                    // Stores the block the player stands in plus the current dimension, replacing
                    // any earlier home for this player.
                    saveHome(player, player.blockPosition());
                    sethomeCooldowns.put(player.getUUID(), now);
                    return 1;
                })
        );

        event.getDispatcher().register(Commands.literal("home")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    // Unlike /sethome, the boss lock is checked first, before the cooldown.
                    if (isTimelineLocked(player)) {
                        player.sendSystemMessage(Component.literal("§c[TVA] Timeline locked by an extreme anomaly. You must defeat the nearby Boss to escape!"));
                        return 0;
                    }

                    int cooldown = TempadConfig.HOME_COOLDOWN.get();
                    long now = System.currentTimeMillis();
                    if (homeCooldowns.containsKey(player.getUUID())) {
                        long diff = now - homeCooldowns.get(player.getUUID());
                        if (diff < cooldown * 1000L) {
                            player.sendSystemMessage(Component.literal("§c[TVA] Spatial processors cooling down. Please wait " + formatTime((cooldown * 1000L - diff) / 1000L) + "."));
                            return 0;
                        }
                    }

                    // loadHome gives null for a missing file, a missing entry or a read error, all
                    // reported as no home set.
                    String[] homeData = loadHome(player);
                    if (homeData == null) {
                        player.sendSystemMessage(Component.literal("§c[TVA] You haven't set a home yet! Use /sethome first."));
                        return 0;
                    }

                    BlockPos targetPos = new BlockPos(Integer.parseInt(homeData[0]), Integer.parseInt(homeData[1]), Integer.parseInt(homeData[2]));
                    // An entry with only three fields uses the player's current dimension.
                    String dimension = (homeData.length > 3) ? homeData[3] : player.serverLevel().dimension().location().toString();

                    boolean reqTempad = TempadConfig.HOME_REQUIRES_TEMPAD.get();
                    int cost = TempadConfig.HOME_COST.get();
                    ChrononHandler energyHandler = null;

                    if (reqTempad || cost > 0) {
                        Item tempadItem = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("tempad", "tempad"));
                        ItemStack tempadStack = findTempad(player, tempadItem);

                        if (tempadStack.isEmpty()) {
                            player.sendSystemMessage(Component.literal("§c[TVA] You need a physical Tempad to warp home!"));
                            return 0;
                        }

                        if (cost > 0) {
                            energyHandler = ChrononHandlerKt.getChronons(tempadStack);
                            if (energyHandler == null || energyHandler.getPower() < cost) {
                                player.sendSystemMessage(Component.literal("§c[TVA] Insufficient energy! You need " + cost + "."));
                                return 0;
                            }
                        }
                    }

                    if (energyHandler != null && cost > 0) energyHandler.extract(cost, ActionType.Execute);

                    // The cooldown starts when the door opens, not when the player steps through,
                    // so an unused door still spends it.
                    homeCooldowns.put(player.getUUID(), now);
                    // Passing false lets onPortalOpen save the player's current position, since
                    // the door lands about 2 blocks from them, well inside its 5-block radius.
                    spawnGate(player, targetPos, dimension, false);
                    return 1;
                })
        );

        event.getDispatcher().register(Commands.literal("spawn")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    if (isTimelineLocked(player)) {
                        player.sendSystemMessage(Component.literal("§c[TVA] Timeline locked by an extreme anomaly. You must defeat the nearby Boss to escape!"));
                        return 0;
                    }

                    int cooldown = TempadConfig.SPAWN_COOLDOWN.get();
                    long now = System.currentTimeMillis();
                    if (spawnCooldowns.containsKey(player.getUUID())) {
                        long diff = now - spawnCooldowns.get(player.getUUID());
                        if (diff < cooldown * 1000L) {
                            player.sendSystemMessage(Component.literal("§c[TVA] Spatial processors cooling down. Please wait " + formatTime((cooldown * 1000L - diff) / 1000L) + "."));
                            return 0;
                        }
                    }

                    boolean reqTempad = TempadConfig.SPAWN_REQUIRES_TEMPAD.get();
                    int cost = TempadConfig.SPAWN_COST.get();
                    ChrononHandler energyHandler = null;

                    if (reqTempad || cost > 0) {
                        Item tempadItem = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("tempad", "tempad"));
                        ItemStack tempadStack = findTempad(player, tempadItem);
                        if (tempadStack.isEmpty()) {
                            player.sendSystemMessage(Component.literal("§c[TVA] You need a physical Tempad to warp to spawn!"));
                            return 0;
                        }

                        if (cost > 0) {
                            energyHandler = ChrononHandlerKt.getChronons(tempadStack);
                            if (energyHandler == null || energyHandler.getPower() < cost) {
                                player.sendSystemMessage(Component.literal("§c[TVA] Insufficient energy! You need " + cost + "."));
                                return 0;
                            }
                        }
                    }

                    if (energyHandler != null && cost > 0) energyHandler.extract(cost, ActionType.Execute);

                    spawnCooldowns.put(player.getUUID(), now);
                    BlockPos spawnPos = player.serverLevel().getSharedSpawnPos();
                    // Spawn doors always name the overworld as their target dimension.
                    spawnGate(player, spawnPos, Level.OVERWORLD.location().toString(), false);
                    return 1;
                })
        );

        // RTP LOGIC
        event.getDispatcher().register(Commands.literal("rtp")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    ServerLevel level = player.serverLevel();
                    if (isTimelineLocked(player)) {
                        player.sendSystemMessage(Component.literal("§c[TVA] Timeline locked by an extreme anomaly. You must defeat the nearby Boss to escape!"));
                        return 0;
                    }

                    // The cooldown check below runs before any tempad search, so a player on
                    // cooldown hears about the cooldown first.
                    boolean reqTempad = TempadConfig.RTP_REQUIRES_TEMPAD.get();
                    int cost = TempadConfig.RTP_COST.get();

                    int cooldown = TempadConfig.RTP_COOLDOWN.get();
                    int minDist = TempadConfig.RTP_MIN_DISTANCE.get();
                    int maxDist = TempadConfig.RTP_MAX_DISTANCE.get();
                    long now = System.currentTimeMillis();

                    if (rtpCooldowns.containsKey(player.getUUID())) {
                        long diff = now - rtpCooldowns.get(player.getUUID());
                        if (diff < cooldown * 1000L) {
                            player.sendSystemMessage(Component.literal("§c[TVA] Spatial processors cooling down. Please wait " + formatTime((cooldown * 1000L - diff) / 1000L) + "."));
                            return 0;
                        }
                    }

                    ChrononHandler energyHandler = null;
                    if (reqTempad || cost > 0) {
                        Item tempadItem = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("tempad", "tempad"));
                        ItemStack tempadStack = findTempad(player, tempadItem);
                        if (tempadStack.isEmpty()) {
                            player.sendSystemMessage(Component.literal("§c[TVA] You need a physical Tempad to initiate a blind jump!"));
                            return 0;
                        }

                        if (cost > 0) {
                            energyHandler = ChrononHandlerKt.getChronons(tempadStack);
                            if (energyHandler == null || energyHandler.getPower() < cost) {
                                player.sendSystemMessage(Component.literal("§c[TVA] Insufficient energy! You need " + cost + "."));
                                return 0;
                            }
                        }
                    }

                    // Up to 20 candidates are tried; lastX and lastZ keep the final one for the
                    // scaffold fallback, and attemptCount reports how many were used.
                    Random random = new Random();
                    int maxAttempts = 20;
                    BlockPos safePos = null;
                    int attemptCount = 0;
                    int lastX = 0;
                    int lastZ = 0;

                    for (int i = 1; i <= maxAttempts; i++) {
                        attemptCount = i;
                        // Uniformly distributed point in the ring between minDist and maxDist around the origin
                        double radius = minDist + (maxDist - minDist) * Math.sqrt(random.nextDouble());
                        // Example: minDist 1000, maxDist 5000 and a first random value of 0.25
                        // give radius 1000 + 4000 × 0.5 = 3000; an angle of 0 then gives x=3000,
                        // z=0.
                        double angle = random.nextDouble() * Math.PI * 2.0;
                        int x = Mth.floor(Math.cos(angle) * radius);
                        int z = Mth.floor(Math.sin(angle) * radius);
                        // Border and biome checks read the column at y=64; the landing height
                        // comes from the heightmap.
                        BlockPos testPos = new BlockPos(x, 64, z);
                        lastX = x;
                        lastZ = z;

                        // A candidate outside the world border is dropped but still uses up an
                        // attempt.
                        if (level.getWorldBorder().isWithinBounds(testPos)) {
                            if (level.getBiome(testPos).is(IGNORE_RTP_BIOMES)) continue;

                            // Loads the chunk and generates it if needed (create is true), so the
                            // heightmap reflects real terrain; this can generate chunks as far as
                            // maxDist from the origin.
                            level.getChunkSource().getChunk(x >> 4, z >> 4, true);
                            // MOTION_BLOCKING_NO_LEAVES gives the position just above the topmost
                            // motion-blocking or fluid block while ignoring leaves, so tree
                            // canopies are not chosen.
                            var heightmapPos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, testPos);

                            // A heightmap at or just above the build floor means the column holds
                            // nothing to stand on.
                            if (heightmapPos.getY() <= level.getMinBuildHeight() + 2) continue;

                            // Below the logical height the top surface is used directly; otherwise
                            // the column is treated as roofed. In the Nether, for example, the
                            // bedrock roof puts the heightmap at 128, the logical height, so the
                            // else branch runs.
                            if (heightmapPos.getY() < level.getLogicalHeight() - 1) {
                                // The block under the heightmap position is the ground the player
                                // would stand on.
                                BlockState groundState = level.getBlockState(heightmapPos.below());
                                if (!groundState.is(IGNORE_RTP_BLOCKS)) {
                                    // Two empty blocks give room for feet and head.
                                    if (level.isEmptyBlock(heightmapPos) && level.isEmptyBlock(heightmapPos.above(1))) {
                                        // Stand on top of the ground block
                                        safePos = heightmapPos;
                                        break;
                                    }
                                }
                            } else {
                                // Surface is at the roof: search around sea level for solid ground with headroom
                                BlockPos ocean = new BlockPos(heightmapPos.getX(), level.getSeaLevel(), heightmapPos.getZ());
                                // Walks outward in the horizontal plane at sea level, covering a
                                // 33 by 33 square around the column, and checks only that one y
                                // level.
                                for (BlockPos pos : BlockPos.spiralAround(ocean, 16, Direction.EAST, Direction.SOUTH)) {
                                    BlockState state = level.getBlockState(pos);
                                    if (state.blocksMotion() && !state.is(IGNORE_RTP_BLOCKS)) {
                                        // Three empty blocks above are required here, one more
                                        // than on the surface path.
                                        if (level.isEmptyBlock(pos.above(1)) && level.isEmptyBlock(pos.above(2)) && level.isEmptyBlock(pos.above(3))) {
                                            // immutable is needed because the spiral hands out one
                                            // mutable position that it keeps changing; above puts
                                            // the feet on top of the solid block.
                                            safePos = pos.immutable().above();
                                            break;
                                        }
                                    }
                                }
                                // The inner break only leaves the spiral; this one ends the
                                // attempts loop.
                                if (safePos != null) break;
                            }
                        }
                    }

                    // With scaffolding enabled, a failed search still targets the last candidate
                    // at y=64, and spawnGate lays a glass floor there when the space below is
                    // open.
                    if (safePos == null && TempadConfig.RTP_SCAFFOLD_IN_VOID.get()) {
                        safePos = new BlockPos(lastX, 64, lastZ);
                    }

                    if (safePos != null) {
                        // Energy and cooldown are charged only when a position was found; a failed
                        // search costs nothing and can be retried at once.
                        if (energyHandler != null && cost > 0) energyHandler.extract(cost, ActionType.Execute);
                        rtpCooldowns.put(player.getUUID(), now);
                        spawnGate(player, safePos, level.dimension().location().toString(), false);
                        player.sendSystemMessage(Component.literal("§a[TVA] Coordinates locked after " + attemptCount + " matrix calculations."));
                    } else {
                        player.sendSystemMessage(Component.literal("§c[TVA] Matrix calculation failed. Could not find safe terrain. Try again."));
                    }
                    return 1;
                })
        );

        // BACK COMMAND
        event.getDispatcher().register(Commands.literal("back")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    if (isTimelineLocked(player)) {
                        player.sendSystemMessage(Component.literal("§c[TVA] Timeline locked by an extreme anomaly. You must defeat the nearby Boss to escape!"));
                        return 0;
                    }

                    // History is read before the cooldown check, so an empty history is reported
                    // even during a cooldown.
                    LinkedList<String> history = timelineHistory.get(player.getUUID());
                    if (history == null || history.isEmpty()) {
                        player.sendSystemMessage(Component.literal("§c[TVA] No temporal anomaly detected. Your timeline history is empty."));
                        return 0;
                    }

                    int cooldown = TempadConfig.BACK_COOLDOWN.get();
                    long now = System.currentTimeMillis();
                    if (backCooldowns.containsKey(player.getUUID())) {
                        long diff = now - backCooldowns.get(player.getUUID());
                        if (diff < cooldown * 1000L) {
                            player.sendSystemMessage(Component.literal("§c[TVA] Spatial processors cooling down. Please wait " + formatTime((cooldown * 1000L - diff) / 1000L) + "."));
                            return 0;
                        }
                    }

                    // Only looks at the newest entry; it is removed after every check passes, so a
                    // refused /back keeps it for the next try.
                    String locData = history.getFirst();
                    String[] parts = locData.split(",");
                    BlockPos targetPos = new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                    // Entries from saveToHistory always have four fields, the last being the
                    // dimension id.
                    String targetDim = parts[3];

                    boolean reqTempad = TempadConfig.BACK_REQUIRES_TEMPAD.get();
                    int cost = TempadConfig.BACK_COST.get();
                    ChrononHandler energyHandler = null;

                    if (reqTempad || cost > 0) {
                        Item tempadItem = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("tempad", "tempad"));
                        ItemStack tempadStack = findTempad(player, tempadItem);
                        if (tempadStack.isEmpty()) {
                            player.sendSystemMessage(Component.literal("§c[TVA] You need a physical Tempad to access a previous timeline!"));
                            return 0;
                        }

                        if (cost > 0) {
                            energyHandler = ChrononHandlerKt.getChronons(tempadStack);
                            if (energyHandler == null || energyHandler.getPower() < cost) {
                                player.sendSystemMessage(Component.literal("§c[TVA] Insufficient energy! Reverting a timeline costs " + cost + "."));
                                return 0;
                            }
                        }
                    }

                    if (energyHandler != null && cost > 0) energyHandler.extract(cost, ActionType.Execute);

                    history.removeFirst();
                    backCooldowns.put(player.getUUID(), now);
                    // Passing true tags the door so onPortalOpen does not push the position being
                    // left.
                    spawnGate(player, targetPos, targetDim, true);
                    return 1;
                })
        );
    }

    // --- HELPERS ---

    private ItemStack findTempad(ServerPlayer player, Item tempadItem) {
        // Search order is the main inventory list, then the offhand, then Curios slots, and the
        // first match wins. The items list has the 36 main slots but not armor or offhand, hence
        // the separate offhand check; those stacks are the ones in the slots, so energy taken from
        // them changes the held item.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(tempadItem)) return stack;
        }
        if (player.getOffhandItem().is(tempadItem)) return player.getOffhandItem();

        // Curios classes are only reached when that mod is loaded.
        if (ModList.get().isLoaded("curios")) {
            return findTempadInCurios(player, tempadItem);
        }

        return ItemStack.EMPTY;
    }

    private ItemStack findTempadInCurios(ServerPlayer player, Item tempadItem) {
        // Both an absent curios inventory and no matching curio fall through to EMPTY.
        Optional<ICuriosItemHandler> handler = CuriosApi.getCuriosInventory(player);
        if (handler.isPresent()) {
            Optional<SlotResult> result = handler.get().findFirstCurio(tempadItem);
            if (result.isPresent()) {
                return result.get().stack();
            }
        }
        return ItemStack.EMPTY;
    }

    private void saveHome(ServerPlayer player, BlockPos pos) {
        try {
            // Reads and rewrites the whole file: existing entries are loaded first so other
            // players' homes survive the rewrite.
            Path path = player.getServer().getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
            Properties props = new Properties();

            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path)) { props.load(reader); }
            }

            String dimension = player.serverLevel().dimension().location().toString();
            String val = pos.getX() + "," + pos.getY() + "," + pos.getZ() + "," + dimension;

            props.setProperty(player.getUUID().toString(), val);

            // newBufferedWriter truncates the file, and store then writes every property back.
            try (Writer writer = Files.newBufferedWriter(path)) {
                props.store(writer, "Tempad Homes Data");
            }
            player.sendSystemMessage(Component.literal("§a[TVA] Home coordinates locked in!"));
        } catch (Exception e) {
            // Any read, write or parse failure is logged and reported to the player instead of
            // being thrown.
            LOGGER.error("Failed to save home for player", e);
            player.sendSystemMessage(Component.literal("§c[TVA] Error saving home."));
        }
    }

    /**
     * Returns the raw comma-split fields, normally x, y, z and dimension id, leaving parsing to
     * the caller; null means no file, no entry, or a failed read.
     */
    private String[] loadHome(ServerPlayer player) {
        try {
            Path path = player.getServer().getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
            if (!Files.exists(path)) return null;
            Properties props = new Properties();
            try (Reader reader = Files.newBufferedReader(path)) { props.load(reader); }
            String val = props.getProperty(player.getUUID().toString());
            if (val == null) return null;
            return val.split(",");
        } catch (Exception e) {
            LOGGER.error("Failed to load home", e);
            return null;
        }
    }

    /**
     * Opens a timedoor about 2 blocks in front of the player leading to target in the given
     * dimension, and builds a 3 by 3 glass floor at the landing spot when it is open air. The
     * player is not moved; travel happens only if they walk through.
     */
    private void spawnGate(ServerPlayer player, BlockPos target, String targetDimensionId, boolean ignoreHistory) {
        ServerLevel level = player.serverLevel();
        Vec3 rotation = player.getLookAngle();
        // Only the horizontal look components are used and y stays at the feet. Example: facing
        // due east with a level gaze, the look vector is (1,0,0), so the door stands 2 blocks
        // east; looking straight down puts it almost on the player.
        double spawnX = player.getX() + (rotation.x * 2.0D);
        double spawnY = player.getY();
        double spawnZ = player.getZ() + (rotation.z * 2.0D);

        // Look up the timedoor entity type in the registry
        EntityType<?> timedoorType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("tempad", "timedoor"));

        if (timedoorType != null) {
            Entity portal = timedoorType.create(level);
            if (portal != null) {
                // The door is set up by passing this tag to its load method, so these keys follow
                // the timedoor's saved format.
                CompoundTag nbt = new CompoundTag();
                nbt.putString("Color", "#ff6f00");
                nbt.putInt("ClosingTime", 200);
                nbt.putBoolean("IsOriginal", true);
                nbt.putString("TargetDimension", targetDimensionId);
                nbt.putFloat("TargetAngle", player.getYRot());
                nbt.putIntArray("TargetPos", new int[]{target.getX(), target.getY(), target.getZ()});
                portal.load(nbt);
                // load also reads position fields, which this tag lacks, so position and yaw are
                // set afterwards.
                portal.setPos(spawnX, spawnY, spawnZ);
                portal.setYRot(player.getYRot());
                if (ignoreHistory) portal.addTag("tva_ignore_history");
                // The expiry is checked by onPortalOpen on each join; the add on the next line
                // happens right away, so this first join passes.
                portal.getPersistentData().putLong("tva_expire_time", System.currentTimeMillis() + 10000L);
                // Adding fires EntityJoinLevelEvent, which is where onPortalOpen saves history for
                // the nearest player.
                level.addFreshEntity(portal);
            }
        } else {
            LOGGER.error("TVA error: Timedoor entity registry is empty.");
        }

        // The target level is resolved only for the floor; when it is not found, the floor is
        // skipped and the door is still opened.
        ResourceKey<Level> targetLevelKey = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(targetDimensionId));
        ServerLevel targetLevel = player.getServer().getLevel(targetLevelKey);

        if (targetLevel != null) {
            // target is the feet position, so landAt is the block to stand on. When it and the
            // block below are air, glass fills the 3 by 3 layer at landAt. Example: target
            // 100,64,-20 with air at y63 and y62 fills x 99 to 101, z -21 to -19 at y63.
            BlockPos landAt = target.below();
            if (targetLevel.isEmptyBlock(landAt) && targetLevel.isEmptyBlock(landAt.below())) {
                BlockState orangeGlass = Blocks.ORANGE_STAINED_GLASS.defaultBlockState();
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        targetLevel.setBlockAndUpdate(landAt.offset(x, 0, z), orangeGlass);
                    }
                }
            }
        }
        // Sent whether or not the door could be created.
        player.sendSystemMessage(Component.literal("§6[TVA] Warp sequence initiated..."));
    }
}
