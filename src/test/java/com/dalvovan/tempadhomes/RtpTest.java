/*
 * Checks /rtp: the chosen spot in each dimension's terrain, the attempt count in the reply, the
 * glass scaffold over the End's void, and the ignore tags that rule a spot out. A failed search
 * charges nothing; a success uses up the 2500 given.
 */
package com.dalvovan.tempadhomes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class RtpTest extends GameTest {
    private static final String FAILED = "§c[TVA] Matrix calculation failed. Could not find safe terrain. Try again.";

    @Test
    void rtpInTheOverworldLandsOnTheGroundInTheRing() {
        run("give inventory 2500", "/rtp");
        // Over the overworld's flat stone the first attempt succeeds, landing at y 64 with a
        // horizontal distance from 0,0 between 999 and 10001.
        assertEquals("§a[TVA] Coordinates locked after 1 matrix calculations.", chat());
        int[] target = target();
        double distance = Math.hypot(target[0], target[2]);
        assertTrue(distance >= 999 && distance <= 10001, "distance " + distance);
        assertEquals(64, target[1]);
        assertEquals(0, chronons());
    }

    @Test
    void theEndsVoidFallsBackToY64OnGlassAndWithoutTheScaffoldFailsChargingNothing() throws IOException {
        // The boss option is turned off because an End with an unkilled dragon would refuse /rtp
        // otherwise.
        setConfig("blockBossEscape", false);
        setConfig("rtpScaffoldInVoid", false);
        run("give inventory 2500", "tp 0 64 0 minecraft:the_end", "/rtp");
        assertEquals(FAILED, chat());
        assertEquals(2500, chronons());
        setConfig("rtpScaffoldInVoid", true);
        run("/rtp");
        // With the scaffold on, the search ends after 20 attempts at y 64, on glass laid at y 63.
        assertEquals("§a[TVA] Coordinates locked after 20 matrix calculations.", chat());
        int[] target = target();
        assertEquals(64, target[1]);
        assertTrue(door().endsWith("minecraft:the_end"));
        BlockPos floor = new BlockPos(target[0], 63, target[2]);
        assertEquals(Blocks.ORANGE_STAINED_GLASS, game.server.getLevel(Level.END).getBlockState(floor).block());
        assertEquals(0, chronons());
    }

    @Test
    void theNetherUnderItsRoofLandsAboveTheGroundAtSeaLevel() {
        run("give inventory 2500", "tp 0 40 0 minecraft:the_nether", "/rtp");
        // Netherrack ends at y 32, so y 33 is the first free block under the bedrock roof.
        assertEquals(33, target()[1]);
        assertTrue(door().endsWith("minecraft:the_nether"));
    }

    @Test
    void aBiomeOrGroundBlockInTheIgnoreTagIsNeverChosen() throws IOException {
        setConfig("rtpScaffoldInVoid", false);
        setConfig("rtpCooldownSeconds", 0);
        run("give inventory 5000");
        // With the scaffold off and no cooldown, ignoring the biome at the player's spot leaves no
        // accepted attempt.
        TempadHomes.IGNORE_RTP_BIOMES.bind(List.of(player.serverLevel().getBiome(player.blockPosition()).value()));
        run("/rtp");
        TempadHomes.IGNORE_RTP_BIOMES.bind(List.of());
        assertEquals(FAILED, chat());
        // Every overworld ground block is stone, so ignoring stone also fails; neither failure
        // takes chronons.
        TempadHomes.IGNORE_RTP_BLOCKS.bind(List.of(Blocks.STONE));
        run("/rtp");
        TempadHomes.IGNORE_RTP_BLOCKS.bind(List.of());
        assertEquals(FAILED, chat());
        assertEquals(5000, chronons());
    }
}
