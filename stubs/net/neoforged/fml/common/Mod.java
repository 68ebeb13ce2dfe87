// Stand-in for FML's @Mod: marks the class the loader constructs for a mod.
package net.neoforged.fml.common;

import net.neoforged.api.distmarker.Dist;

public @interface Mod {
    String value();

    Dist[] dist() default {};
}
