// Stand-in for Minecraft's server, with its world in <game folder>/saves/<level name>
package net.minecraft.server;

import java.nio.file.Path;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public record MinecraftServer(Path getServerDirectory, String levelName, boolean isDedicatedServer) {
    // Does the game's part: the loader creates the mod, then the server stops
    public static void main(String[] args) throws Exception {
        Class.forName(args[0]).getConstructor().newInstance();
        new MinecraftServer(Path.of(args[1]), args[2], args.length > 3).stopServer();
    }

    public WorldData getWorldData() { return () -> levelName; }

    public Path getWorldPath(LevelResource resource) {
        return getServerDirectory.resolve("saves").resolve(levelName).resolve(resource.id());
    }

    /**
     * Saves nothing before posting, unlike Minecraft's, which saves its worlds.
     */
    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
