package com.dalvovan.tempadhomes;

import earth.terrarium.tempad.api.tva_device.ChrononHandlerKt;
import game.SinglePlayer;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** Boots one game per test class (its own JVM) as the example does; each test plays a new player at the spawn. */
abstract class GameTest {
    @TempDir
    static Path gameDir;
    static SinglePlayer game;
    private static int players;
    final ServerPlayer player = game.join("Player" + ++players);

    @BeforeAll
    static void boot() throws IOException {
        game = new SinglePlayer(gameDir);
    }

    /** The world is emptied and the config file set back to its defaults after each test. */
    @AfterEach
    void reset() throws IOException {
        game.server.levels.values().forEach(level -> level.entities.clear());
        game.openedDoors.clear();
        ModConfig config = game.container.configs.get(0);
        Files.delete(config.getFullPath());
        config.load();
    }

    /** Edits one key of the config file and loads it again, as NeoForge does when the file changes. */
    static void setConfig(String key, Object value) throws IOException {
        ModConfig config = game.container.configs.get(0);
        Files.writeString(config.getFullPath(), Files.readString(config.getFullPath()).replaceAll("(?<=\\b" + key + " = ).*", value.toString()));
        config.load();
    }

    void run(String... lines) {
        for (String line : lines) game.run(player, line);
    }

    String chat() {
        return player.messages.get(player.messages.size() - 1).getString();
    }

    /** The target of the last door that opened, e.g. "[0, 64, 0] minecraft:overworld". */
    String door() {
        Entity door = game.openedDoors.get(game.openedDoors.size() - 1);
        return Arrays.toString(target()) + " " + door.getData().getString("TargetDimension");
    }

    int[] target() {
        return game.openedDoors.get(game.openedDoors.size() - 1).getData().getIntArray("TargetPos");
    }

    int chronons() {
        return ChrononHandlerKt.getChronons(player.getInventory().items.get(0)).getPower();
    }
}
