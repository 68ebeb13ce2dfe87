// Stand-in for Minecraft's CompoundTag: named values, kept as they are put.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public void putString(String key, String value) { tags.put(key, value); }

    public void putInt(String key, int value) { tags.put(key, value); }

    public void putBoolean(String key, boolean value) { tags.put(key, value); }

    public void putFloat(String key, float value) { tags.put(key, value); }

    public void putLong(String key, long value) { tags.put(key, value); }

    public void putIntArray(String key, int[] value) { tags.put(key, value); }

    public boolean contains(String key) { return tags.containsKey(key); }

    /**
     * Reads only putLong values: an int or float gives 0 here, while Minecraft converts any
     * number.
     */
    public long getLong(String key) { return tags.get(key) instanceof Long value ? value : 0L; }

    public String getString(String key) { return tags.get(key) instanceof String value ? value : ""; }

    public int[] getIntArray(String key) { return tags.get(key) instanceof int[] value ? value : new int[0]; }
}
