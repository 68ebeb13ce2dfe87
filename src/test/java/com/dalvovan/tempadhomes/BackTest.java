/*
 * Checks the /back history: each death, and each door /home opens, adds an entry, /back opens a
 * time door to the newest entry and removes it. Tests set the cooldown to 0 where they call /back
 * twice, and read the result from the last door opened or the last chat line.
 */
package com.dalvovan.tempadhomes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

class BackTest extends GameTest {
    private static final String EMPTY = "§c[TVA] No temporal anomaly detected. Your timeline history is empty.";

    @Test
    void backOpensADoorToWhereThePlayerDied() {
        // After enter the player stands where they died; the entry is then used up, so the second
        // /back finds the history empty.
        run("give inventory 20000", "tp 50 64 50", "die", "tp 0 64 0", "/back", "enter");
        assertEquals(new BlockPos(50, 64, 50), player.blockPosition());
        run("/back");
        assertEquals(EMPTY, chat());
    }

    @Test
    void homeRecordsWhereItsDoorOpenedAndASecondBackGoesOnToTheOlderEntry() throws IOException {
        setConfig("backCooldownSeconds", 0);
        // The death at 10 64 10 is recorded first and the /home door at 20 64 20 after it, so the
        // first /back goes to 20 and the next one to 10.
        run("give inventory 20000", "/sethome", "tp 10 64 10", "die", "tp 20 64 20", "/home", "enter", "/back");
        assertEquals("[20, 64, 20] minecraft:overworld", door());
        run("enter", "/back");
        assertEquals("[10, 64, 10] minecraft:overworld", door());
    }

    @Test
    void theHistoryLimitDropsTheOldestEntry() throws IOException {
        setConfig("backCooldownSeconds", 0);
        setConfig("backHistoryLimit", 2);
        // Three deaths with a limit of 2 drop the entry at 1 64 1, leaving 3 and then 2 before the
        // history is empty.
        run("give inventory 20000", "tp 1 64 1", "die", "tp 2 64 2", "die", "tp 3 64 3", "die", "/back");
        assertEquals("[3, 64, 3] minecraft:overworld", door());
        run("/back");
        assertEquals("[2, 64, 2] minecraft:overworld", door());
        run("/back");
        assertEquals(EMPTY, chat());
    }

    @Test
    void aRefusedBackKeepsItsEntry() {
        // 4999 is one short of the 5000 a /back costs; clearing the inventory makes the new
        // 5000-chronon stack the one found.
        run("give inventory 4999", "tp 30 64 30", "die", "/back");
        assertEquals("§c[TVA] Insufficient energy! Reverting a timeline costs 5000.", chat());
        player.getInventory().items.clear();
        run("give inventory 5000", "/back");
        assertEquals("[30, 64, 30] minecraft:overworld", door());
    }

    @Test
    void aDeathInTheVoidIsRecordedAtY64() {
        // y -62 is two blocks above the overworld's floor at -64, yet the entry is stored at y 64.
        run("give inventory 5000", "tp 7 -62 7", "die", "/back");
        assertEquals("[7, 64, 7] minecraft:overworld", door());
    }

    @Test
    void anExpiredDoorIsRefusedWhenItJoinsALevel() {
        ServerLevel level = player.serverLevel();
        Entity door = game.timedoor.create(level);
        // One millisecond in the past is already expired.
        door.getPersistentData().putLong("tva_expire_time", System.currentTimeMillis() - 1);
        assertFalse(level.addFreshEntity(door));
        assertFalse(level.entities.contains(door));
    }
}
