/*
 * Checks /sethome storage, the doors /home and /spawn open, and the Tempad rules around them:
 * chronon cost, cooldown, where the Tempad may sit, and the glass floor laid under a door over
 * air.
 */
package com.dalvovan.tempadhomes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class HomeTest extends GameTest {
    @Test
    void sethomeWritesTheHomeBesideOtherPlayersHomes() throws IOException {
        ServerPlayer other = game.join("Other");
        // The other player's home at the spawn 0 64 0 is written first, so the file must hold both
        // keys afterwards.
        game.run(other, "/sethome");
        run("tp 5 70 7", "/sethome");
        assertEquals("§a[TVA] Home coordinates locked in!", chat());
        Properties homes = new Properties();
        // Homes are kept in the world folder as properties keyed by player UUID, each value
        // "x,y,z,dimension".
        try (Reader reader = Files.newBufferedReader(gameDir.resolve("world/tempad_homes.properties"))) { homes.load(reader); }
        assertEquals("5,70,7,minecraft:overworld", homes.getProperty(player.getUUID().toString()));
        assertEquals("0,64,0,minecraft:overworld", homes.getProperty(other.getUUID().toString()));
    }

    @Test
    void homeOpensADoorAheadOfThePlayerToTheSavedHome() {
        run("/home");
        assertEquals("§c[TVA] You haven't set a home yet! Use /sethome first.", chat());
        run("/sethome", "tp 200 64 -300", "/home");
        assertEquals("[0, 64, 0] minecraft:overworld", door());
        // The player stands at 200 64 -300 and the door opens at z -298, two blocks along +z,
        // while its target is the saved home.
        assertEquals(new BlockPos(200, 64, -298), game.openedDoors.get(0).blockPosition());
        run("enter");
        assertEquals(new BlockPos(0, 64, 0), player.blockPosition());
    }

    @Test
    void spawnOpensADoorToTheOverworldSpawnFromTheNether() {
        run("give inventory 1000", "tp 0 40 0 minecraft:the_nether", "/spawn");
        assertEquals("[0, 64, 0] minecraft:overworld", door());
    }

    @Test
    void tooFewChrononsChargeNothingEnoughChargeOnceAndTheCooldownRefusesASecondCall() {
        // 999 is one short of the 1000 /spawn costs and nothing is taken; 2500 then drops to 1500
        // after one charge.
        run("give inventory 999", "/spawn");
        assertEquals("§c[TVA] Insufficient energy! You need 1000.", chat());
        assertEquals(999, chronons());
        player.getInventory().items.clear();
        run("give inventory 2500", "/spawn");
        assertEquals(1500, chronons());
        run("/spawn");
        // The refusal within the cooldown takes no chronons and opens no second door.
        assertTrue(chat().startsWith("§c[TVA] Spatial processors cooling down. Please wait 59s"), chat());
        assertEquals(1500, chronons());
        assertEquals(1, game.openedDoors.size());
    }

    @Test
    void theTempadIsFoundInACuriosSlotWhenNoneIsInTheInventoryOrOffhand() {
        run("/spawn");
        assertEquals("§c[TVA] You need a physical Tempad to warp to spawn!", chat());
        // Neither the inventory nor the offhand holds a Tempad, so the one in the Curios slot is
        // used.
        run("give curios 1000", "/spawn");
        assertEquals("[0, 64, 0] minecraft:overworld", door());
    }

    @Test
    void theGlassFloorIsLaidOverAirAndNotOverGround() {
        ServerLevel overworld = player.serverLevel();
        // A home on the ground at 0 64 0 leaves the stone at y 63 unchanged.
        run("/sethome", "/home");
        assertEquals(Blocks.STONE, overworld.getBlockState(new BlockPos(1, 63, 1)).block());
        run("tp 10 100 10", "/sethome", "/home");
        // At 10 100 10 there is air below, so glass fills y 99 from 9 to 11 on both axes, a 3 by 3
        // floor; 12 99 10 lies outside it and stays air.
        assertEquals(Blocks.ORANGE_STAINED_GLASS, overworld.getBlockState(new BlockPos(11, 99, 11)).block());
        assertEquals(Blocks.ORANGE_STAINED_GLASS, overworld.getBlockState(new BlockPos(9, 99, 9)).block());
        assertTrue(overworld.isEmptyBlock(new BlockPos(12, 99, 10)));
    }
}
