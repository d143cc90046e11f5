/*
 * Builds a save for level "Day 1/2" in a temporary game folder and stops stub servers twice.
 * Stopping a dedicated server must leave no backups folder, and stopping a single-player one must
 * write exactly one zip of the world.
 */
package com.example.backupmod;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import net.minecraft.server.MinecraftServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorldBackupModTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void backsUpSinglePlayerWorldWhenServerStops() throws Exception {
        // Created before any stop event is posted, as the stub server's main does.
        new WorldBackupMod();
        Path gameDir = tmp.getRoot().toPath();
        Path region = Files.createDirectories(gameDir.resolve("saves/Day 1/2/region"));
        Files.writeString(region.resolveSibling("level.dat"), "level");
        Files.writeString(region.resolve("r.0.0.mca"), "chunks");

        // The third argument is the dedicated-server flag.
        new MinecraftServer(gameDir, "Day 1/2", true).stopServer();
        assertFalse(Files.exists(gameDir.resolve("backups")));

        new MinecraftServer(gameDir, "Day 1/2", false).stopServer();
        File[] zips = gameDir.resolve("backups").toFile().listFiles();
        assertEquals(1, zips.length);
        // The slash in the level name shows up as an underscore here.
        assertTrue(zips[0].getName().startsWith("Day 1_2_backup_"));
        try (ZipFile zip = new ZipFile(zips[0])) {
            // Two entries means only the files are stored, named relative to the world folder,
            // such as region/r.0.0.mca.
            assertEquals(2, zip.size());
            assertNotNull(zip.getEntry("level.dat"));
            assertEquals("chunks", new String(zip.getInputStream(zip.getEntry("region/r.0.0.mca")).readAllBytes()));
        }
    }
}
