// Stand-in for Minecraft's Holder: a registry value that answers its tags.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public record Holder<T>(T value) {
    public boolean is(TagKey<T> tag) { return tag.contains(value); }
}
