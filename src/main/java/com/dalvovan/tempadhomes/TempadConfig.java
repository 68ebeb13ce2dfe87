/*
 * Declares the mod's settings as a NeoForge config spec, built once in a static initializer. A
 * general section holds a boss-escape flag. Five command sections (sethome, home, spawn, rtp,
 * back) each hold a Tempad-required flag, a cost and a cooldown in seconds, and the rtp and back
 * sections add a few extra values. The static block opens each section with push, defines its
 * values, closes it with pop, and builds SPEC only after the last section.
 */
package com.dalvovan.tempadhomes;

import net.neoforged.neoforge.common.ModConfigSpec;

public class TempadConfig {
    /**
     * Shared builder whose push and pop calls must stay balanced, or later sections would nest
     * inside an earlier one.
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * Assigned last in the static block, so it includes every value defined above it.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue BLOCK_BOSS_ESCAPE;

    public static final ModConfigSpec.BooleanValue SETHOME_REQUIRES_TEMPAD;
    /**
     * Costs accept 0 up to Integer.MAX_VALUE, so a cost can be zero but not negative.
     */
    public static final ModConfigSpec.IntValue SETHOME_COST;
    public static final ModConfigSpec.IntValue SETHOME_COOLDOWN;

    public static final ModConfigSpec.BooleanValue HOME_REQUIRES_TEMPAD;
    public static final ModConfigSpec.IntValue HOME_COST;
    public static final ModConfigSpec.IntValue HOME_COOLDOWN;

    public static final ModConfigSpec.BooleanValue SPAWN_REQUIRES_TEMPAD;
    public static final ModConfigSpec.IntValue SPAWN_COST;
    public static final ModConfigSpec.IntValue SPAWN_COOLDOWN;

    public static final ModConfigSpec.BooleanValue RTP_REQUIRES_TEMPAD;
    public static final ModConfigSpec.IntValue RTP_COST;
    public static final ModConfigSpec.IntValue RTP_COOLDOWN;
    public static final ModConfigSpec.IntValue RTP_MIN_DISTANCE;
    public static final ModConfigSpec.IntValue RTP_MAX_DISTANCE;
    public static final ModConfigSpec.BooleanValue RTP_SCAFFOLD_IN_VOID;

    public static final ModConfigSpec.BooleanValue BACK_REQUIRES_TEMPAD;
    public static final ModConfigSpec.IntValue BACK_COST;
    public static final ModConfigSpec.IntValue BACK_COOLDOWN;
    public static final ModConfigSpec.IntValue BACK_HISTORY_LIMIT;

    static {
        // Each push names a config section, and the matching pop closes it before the next section
        // opens.
        BUILDER.push("General Settings");
        BLOCK_BOSS_ESCAPE = BUILDER.comment("Prevent players from teleporting away if they are within 64 blocks of ANY boss (Dragon, Wither, Modded).")
                .define("blockBossEscape", true);
        BUILDER.pop();

        // --- SETHOME SETTINGS ---
        BUILDER.push("SetHome Settings");
        SETHOME_REQUIRES_TEMPAD = BUILDER.define("sethomeRequiresTempad", false);
        // The sethome and home sections default to no Tempad, zero cost and zero cooldown, while
        // spawn, rtp and back default to requiring the Tempad with nonzero costs.
        SETHOME_COST = BUILDER.defineInRange("sethomeCost", 0, 0, Integer.MAX_VALUE);
        SETHOME_COOLDOWN = BUILDER.defineInRange("sethomeCooldownSeconds", 0, 0, Integer.MAX_VALUE);
        BUILDER.pop();

        // --- HOME SETTINGS ---
        BUILDER.push("Home Settings");
        HOME_REQUIRES_TEMPAD = BUILDER.define("homeRequiresTempad", false);
        HOME_COST = BUILDER.defineInRange("homeCost", 0, 0, Integer.MAX_VALUE);
        HOME_COOLDOWN = BUILDER.defineInRange("homeCooldownSeconds", 0, 0, Integer.MAX_VALUE);
        BUILDER.pop();

        // --- SPAWN SETTINGS ---
        BUILDER.push("Spawn Settings");
        SPAWN_REQUIRES_TEMPAD = BUILDER.define("spawnRequiresTempad", true);
        SPAWN_COST = BUILDER.defineInRange("spawnCost", 1000, 0, Integer.MAX_VALUE);
        SPAWN_COOLDOWN = BUILDER.defineInRange("spawnCooldownSeconds", 60, 0, Integer.MAX_VALUE);
        BUILDER.pop();

        // --- RTP SETTINGS ---
        BUILDER.push("RTP Settings");
        RTP_REQUIRES_TEMPAD = BUILDER.define("rtpRequiresTempad", true);
        RTP_COST = BUILDER.defineInRange("rtpCost", 2500, 0, Integer.MAX_VALUE);
        RTP_COOLDOWN = BUILDER.defineInRange("rtpCooldownSeconds", 600, 0, Integer.MAX_VALUE);
        RTP_MIN_DISTANCE = BUILDER.defineInRange("rtpMinDistance", 1000, 0, Integer.MAX_VALUE);
        RTP_MAX_DISTANCE = BUILDER.defineInRange("rtpMaxDistance", 10000, 1, Integer.MAX_VALUE);
        RTP_SCAFFOLD_IN_VOID = BUILDER.comment("If /rtp fails to find ground (like in Allthemodium Beyond), should it build a glass platform at Y=64?")
                .define("rtpScaffoldInVoid", true);
        BUILDER.pop();

        // --- BACK SETTINGS ---
        BUILDER.push("Back Settings");
        BACK_REQUIRES_TEMPAD = BUILDER.define("backRequiresTempad", true);
        BACK_COST = BUILDER.defineInRange("backCost", 5000, 0, Integer.MAX_VALUE);
        BACK_COOLDOWN = BUILDER.defineInRange("backCooldownSeconds", 30, 0, Integer.MAX_VALUE);
        // History size defaults to 10 and is confined to 1 through 50.
        BACK_HISTORY_LIMIT = BUILDER.defineInRange("backHistoryLimit", 10, 1, 50);
        BUILDER.pop();

        // Building after the final pop registers every defined value in SPEC; a value defined
        // after this call would not be part of it.
        SPEC = BUILDER.build();
    }
}
