/*
 * Boots its own game from a config file written beforehand, so the mod reads edited values at
 * start. It then checks which values were kept, how the file was saved back, and that the client's
 * config screen shows the same values.
 */
package com.dalvovan.tempadhomes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.SinglePlayer;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    static Path gameDir;
    static SinglePlayer game;
    static Path file;

    @BeforeAll
    static void bootWithAnEditedConfigFile() throws IOException {
        file = Files.createDirectories(gameDir.resolve("config")).resolve("tempadhomes-common.toml");
        // homeCost 300 is kept, while backHistoryLimit 99 is saved back as 10, as the test
        // asserts; sections missing from the file, such as RTP Settings, are written in full.
        Files.writeString(file, "[\"Home Settings\"]\nhomeCost = 300\n[\"Back Settings\"]\nbackHistoryLimit = 99\n");
        game = new SinglePlayer(gameDir);
    }

    @Test
    void theFilesValuesCountAndAValueOutOfRangeIsSavedBackAsItsDefault() throws IOException {
        assertEquals(300, TempadConfig.HOME_COST.get());
        assertEquals(10, TempadConfig.BACK_HISTORY_LIMIT.get());
        assertEquals(1000, TempadConfig.SPAWN_COST.get());
        String saved = Files.readString(file);
        assertTrue(saved.contains("homeCost = 300"), saved);
        assertTrue(saved.contains("backHistoryLimit = 10"), saved);
        assertTrue(saved.contains("[\"RTP Settings\"]") && saved.contains("rtpScaffoldInVoid = true"), saved);
    }

    @Test
    void theClientRegistersAConfigurationScreenForThisMod() {
        Screen screen = game.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(game.container, null);
        assertSame(game.container, ((ConfigurationScreen) screen).mod);
        // Each screen line has the form "Section > key = value".
        assertTrue(screen.lines.contains("Home Settings > homeCost = 300"), screen.lines.toString());
    }
}
