// Stand-in for Minecraft's EndDragonFight: whether the End's dragon was ever killed.
package net.minecraft.world.level.dimension.end;

public class EndDragonFight {
    private final boolean previouslyKilled;

    public EndDragonFight(boolean previouslyKilled) { this.previouslyKilled = previouslyKilled; }

    public boolean hasPreviouslyKilledDragon() { return previouslyKilled; }
}
