// The host's part of a single-player game with the tempadhomes mod, read from typed lines; the tests boot through it too.
package game;

import com.dalvovan.tempadhomes.TempadHomes;
import com.dalvovan.tempadhomes.TempadHomesClient;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import earth.terrarium.tempad.api.tva_device.ChrononHandler;
import earth.terrarium.tempad.api.tva_device.ChrononHandlerKt;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntFunction;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * One instance owns the server with its three levels, the player made at boot and the dispatcher
 * the mod fills; run acts on one line, and callers then read the player's messages and
 * openedDoors.
 */
public class SinglePlayer {
    /**
     * Registered under tempad:tempad; give builds stacks of this instance and use finds them with
     * stack.is(tempad), so a Tempad of any other Item object is not seen.
     */
    public final Item tempad = BuiltInRegistries.ITEM.register(ResourceLocation.parse("tempad:tempad"), new Item());
    /**
     * Doors are recognised by identity with this type, in the join listener and in enter; an
     * entity of another EntityType instance is ignored even if it has the same factory.
     */
    public final EntityType<Entity> timedoor = BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse("tempad:timedoor"), new EntityType<>(Entity::new));
    /**
     * Not put in any registry; summon is its only use.
     */
    public final EntityType<WitherBoss> wither = new EntityType<>(WitherBoss::new);
    public final ModContainer container;
    public final MinecraftServer server;
    public final ServerPlayer player;
    /** The time doors that joined a level since the host last printed them. */
    public final List<Entity> openedDoors = new ArrayList<>();
    /**
     * Filled only by the RegisterCommandsEvent posted at the end of the constructor; run hands it
     * every line that starts with a slash.
     */
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Loads the mod as NeoForge does, on the client, then starts the server of the world in {@code <gameDir>/world}. */
    public SinglePlayer(Path gameDir) throws IOException {
        // Done first, so the mod's constructors below already find these three ids in the mod
        // list.
        ModList.get().loaded.addAll(List.of(TempadHomes.MODID, "tempad", "curios"));
        IEventBus modBus = BusBuilder.builder().build();
        container = new ModContainer(TempadHomes.MODID, gameDir.resolve("config"));
        new TempadHomes(modBus, container);
        new TempadHomesClient(container);
        // The client class must be registered before the setup event is posted, or its listeners
        // on the mod bus would miss that event.
        modBus.register(TempadHomesClient.class);
        // The constructor makes this object the one Minecraft.getInstance() returns, so it exists
        // before any setup handler runs.
        new Minecraft(new User("Dev"));
        modBus.post(new FMLClientSetupEvent());

        server = new MinecraftServer(Files.createDirectories(gameDir.resolve("world")));
        // Stone up to y 63 and air above it, so a player stands at y 64, the height the tests
        // expect for spawn and homes.
        addLevel(Level.OVERWORLD, -64, 384, 384, 63, y -> y <= 63 ? Blocks.STONE : Blocks.AIR, null);
        // Netherrack up to y 32 and a bedrock roof at y 127 with air between, so the first free
        // block above the ground is y 33.
        addLevel(Level.NETHER, 0, 256, 128, 32, y -> y <= 32 ? Blocks.NETHERRACK : y == 127 ? Blocks.BEDROCK : Blocks.AIR, null);
        // All air, with no floor; it is the only level given a dragon fight, the others pass null.
        addLevel(Level.END, 0, 256, 256, 0, y -> Blocks.AIR, new EndDragonFight(false));
        // Taken at column 0,0 once the levels exist; over the overworld's stone top at y 63 this
        // is 0 64 0.
        server.sharedSpawnPos = server.getLevel(Level.OVERWORLD).getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(0, 0, 0));
        // Must follow the spawn position, because join places the player there.
        player = join("Dev");
        // The lowest priority makes this run after the other join listeners on the bus.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, EntityJoinLevelEvent.class, event -> {
            if (event.getEntity().getType() == timedoor) openedDoors.add(event.getEntity());
        });
        // Posted last, so the mod's commands land in this instance's own dispatcher.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private void addLevel(ResourceKey<Level> dimension, int minY, int height, int logicalHeight, int seaLevel, IntFunction<Block> terrain, EndDragonFight fight) {
        server.levels.put(dimension, new ServerLevel(server, dimension, minY, height, logicalHeight, seaLevel, terrain, fight));
    }

    /** A player joins the overworld at the shared spawn. */
    public ServerPlayer join(String name) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        ServerPlayer joined = new ServerPlayer(overworld, name);
        // The position is set before addFreshEntity, so anything reacting to the join already sees
        // the player at spawn.
        joined.setPos(server.sharedSpawnPos.getX(), server.sharedSpawnPos.getY(), server.sharedSpawnPos.getZ());
        overworld.addFreshEntity(joined);
        return joined;
    }

    /** Runs one typed line as the player; what it answers lands in the player's chat. */
    public void run(ServerPlayer player, String line) {
        // Only a CommandSyntaxException becomes chat, so a missing or non-numeric argument to tp
        // or give throws out of run.
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            // An optional fifth word names the dimension, e.g. "tp 0 40 0 minecraft:the_nether";
            // without it the player stays in the current level.
            case "tp" -> player.teleportTo(words.length > 4 ? level(words[4]) : player.serverLevel(),
                    Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            case "give" -> give(player, words[1], Integer.parseInt(words[2]));
            case "use" -> use(player);
            // Only the event is posted: the player is neither removed nor moved, so listeners see
            // the death where the player stands.
            case "die" -> NeoForge.EVENT_BUS.post(new LivingDeathEvent(player));
            case "summon" -> {
                // Words after "summon" are ignored; the wither always appears two blocks along +x
                // from the player.
                WitherBoss boss = wither.create(player.level());
                boss.setPos(player.getX() + 2, player.getY(), player.getZ());
                player.serverLevel().addFreshEntity(boss);
            }
            case "enter" -> enter(player);
            // Prints only if the mod registered a config screen factory; otherwise the line does
            // nothing.
            case "config" -> container.getCustomExtension(IConfigScreenFactory.class)
                    .ifPresent(factory -> factory.createScreen(container, null).lines.forEach(System.out::println));
            default -> {
                try {
                    // A line that is neither a known word nor a slash command is answered in chat
                    // like a failed command, with a red §c prefix.
                    if (!line.startsWith("/")) throw new CommandSyntaxException("Unknown line: " + line);
                    dispatcher.execute(line.substring(1).trim(), new CommandSourceStack(player));
                } catch (CommandSyntaxException e) {
                    player.sendSystemMessage(Component.literal("§c" + e.getMessage()));
                }
            }
        }
    }

    private ServerLevel level(String dimension) {
        return server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dimension)));
    }

    /** Puts a Tempad holding this many chronons in the inventory, the offhand or a Curios slot. */
    private void give(ServerPlayer player, String where, int chronons) {
        ItemStack stack = new ItemStack(tempad);
        ChrononHandlerKt.setChronons(stack, new ChrononHandler(chronons));
        // Any word other than offhand or curios means the inventory; offhand replaces what was
        // held there, and curios throws if the player has no Curios inventory.
        switch (where) {
            case "offhand" -> player.getInventory().offhand = stack;
            case "curios" -> CuriosApi.getCuriosInventory(player).orElseThrow().stacks.add(stack);
            default -> player.getInventory().items.add(stack);
        }
    }

    /** Right-clicks the first Tempad in hand or inventory; an uncancelled use opens it. */
    private void use(ServerPlayer player) {
        // The inventory is searched before the offhand, Curios slots not at all; with no Tempad
        // found, or the event cancelled, nothing is printed.
        Stream.concat(player.getInventory().items.stream(), Stream.of(player.getOffhandItem())).filter(stack -> stack.is(tempad)).findFirst()
                .filter(stack -> !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, stack)).isCanceled())
                .ifPresent(stack -> System.out.println("The Tempad opens."));
    }

    /** Walks through the nearest time door in the player's level to its target. */
    private void enter(ServerPlayer player) {
        // Only doors in the player's current level count and the nearest by squared distance wins;
        // with none the player stays put.
        player.serverLevel().entities.stream().filter(entity -> entity.getType() == timedoor)
                .min(Comparator.comparingDouble(player::distanceToSqr)).ifPresent(door -> {
                    // TargetPos holds x, y and z in that order; the door itself stays in the
                    // level.
                    int[] target = door.getData().getIntArray("TargetPos");
                    player.teleportTo(level(door.getData().getString("TargetDimension")), target[0], target[1], target[2]);
                });
    }

    public static void main(String[] args) throws Exception {
        SinglePlayer game = new SinglePlayer(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            game.run(game.player, line);
            // Messages and doors are cleared once printed, so each block of output belongs to the
            // line just read.
            game.player.messages.forEach(message -> System.out.println(message.getString()));
            game.player.messages.clear();
            for (Entity door : game.openedDoors) {
                System.out.printf("Time door opened at %.1f %.1f %.1f: TargetPos %s, TargetDimension %s%n", door.getX(), door.getY(), door.getZ(),
                        Arrays.toString(door.getData().getIntArray("TargetPos")), door.getData().getString("TargetDimension"));
            }
            game.openedDoors.clear();
            BlockPos at = game.player.blockPosition();
            System.out.println("Dev stands at " + at.getX() + " " + at.getY() + " " + at.getZ() + " in " + game.player.serverLevel().dimension().location());
        }
    }
}
