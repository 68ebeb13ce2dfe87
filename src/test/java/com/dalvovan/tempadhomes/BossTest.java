/*
 * Checks that a boss near the player, a type in the c:bosses tag, or an End whose dragon was never
 * killed refuses the Tempad and the escape commands. With blockBossEscape off none of this
 * applies.
 */
package com.dalvovan.tempadhomes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

class BossTest extends GameTest {
    private static final String LOCKED = "§c[TVA] Timeline locked by an extreme anomaly. You must defeat the nearby Boss to escape!";
    private static final String HOME = "[0, 64, 0] minecraft:overworld";

    @Test
    void aWitherBesideThePlayerLocksTheTempadAndTheEscapeCommands() {
        // The wither stands two blocks away; every refused command leaves all 1000 chronons, and
        // after moving 100 blocks away /spawn opens a door to 0 64 0.
        run("/sethome", "give inventory 1000", "summon wither", "use");
        assertEquals("§c[TVA] Timeline locked by an extreme anomaly. You must defeat the nearby Boss to use your Tempad!", chat());
        for (String command : List.of("/home", "/spawn", "/rtp", "/back")) {
            run(command);
            assertEquals(LOCKED, chat());
        }
        assertEquals(1000, chronons());
        run("tp 100 64 0", "/spawn");
        assertEquals(HOME, door());
    }

    @Test
    void anEntityWhoseTypeIsInTheBossesTagLocks() {
        EntityType<Entity> boss = new EntityType<>(Entity::new);
        TagKey<EntityType<?>> bosses = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("c", "bosses"));
        // The tag binding outlives the test, so it is bound back to empty before the assertion can
        // fail.
        bosses.bind(List.of(boss));
        Entity entity = boss.create(player.level());
        entity.setPos(10, 64, 10);
        player.serverLevel().addFreshEntity(entity);
        run("/sethome", "/home");
        bosses.bind(List.of());
        assertEquals(LOCKED, chat());
    }

    @Test
    void theEndLocksWhileItsDragonHasNeverBeenKilled() {
        // Spawn and the home both lie in the overworld, yet /home is refused while the player
        // stands in the End.
        run("/sethome", "tp 0 64 0 minecraft:the_end", "/home");
        assertEquals(LOCKED, chat());
    }

    @Test
    void withTheOptionOffNothingIsLocked() throws IOException {
        setConfig("blockBossEscape", false);
        // With 0 chronons and a wither beside them, use and /home still go through and chat holds
        // only the two green and gold lines, with no lock or energy message.
        run("/sethome", "give inventory 0", "summon wither", "use", "/home");
        assertEquals(HOME, door());
        assertEquals(List.of("§a[TVA] Home coordinates locked in!", "§6[TVA] Warp sequence initiated..."), player.messages.stream().map(Component::getString).toList());
    }
}
