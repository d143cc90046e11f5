// Stand-in for Minecraft's saved data of a world
package net.minecraft.world.level.storage;

public interface WorldData {
    String getLevelName();
}
