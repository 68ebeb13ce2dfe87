// Stand-in for Minecraft's Screen: the lines of text a screen shows.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

public class Screen {
    public final List<String> lines = new ArrayList<>();
}
