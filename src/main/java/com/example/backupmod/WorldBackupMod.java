/*
 * When an integrated (non-dedicated) server stops, this code zips its world root directory into a
 * timestamped archive in a backups folder under the server directory. The constructor registers
 * the listener. onServerStopped works out the target path and hands off to zipDirectory, which
 * walks the world tree and streams each regular file into its own zip entry. If the backups
 * directory can't be created, the backup is aborted, but an error on one file is only logged and
 * the remaining files are still written.
 */
package com.example.backupmod;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.slf4j.Logger;

@Mod("backupmod")
public class WorldBackupMod {
    public static final String MODID = "backupmod";
    private static final Logger LOGGER = LogUtils.getLogger();

    public WorldBackupMod() {
        // Hook into the server stopped event, after the final world save
        NeoForge.EVENT_BUS.addListener(this::onServerStopped);
        
        LOGGER.info("[BackupMod] Mod initialized.");
    }

    private void onServerStopped(ServerStoppedEvent event) {
        MinecraftServer server = event.getServer();
        // Only integrated-server worlds are backed up, and dedicated servers return before
        // touching the disk.
        if (server.isDedicatedServer()) {
            LOGGER.info("[BackupMod] Skipping backup (dedicated server).");
            return;
        }

        String levelName = server.getWorldData().getLevelName();
        Path worldDir = server.getWorldPath(LevelResource.ROOT);
        Path backupDir = server.getServerDirectory().resolve("backups");

        try {
            // createDirectories also succeeds when the folder already exists, so later backups
            // reuse it.
            Files.createDirectories(backupDir);
        } catch (IOException e) {
            LOGGER.error("[BackupMod] Failed to create backups directory", e);
            return;
        }

        // The name resolves only to the second, so two backups of one level in the same second map
        // to the same path, and newOutputStream truncates any existing file there.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        // Each character of the class \ / : * ? " < > | becomes an underscore, so a level named
        // "My:World" gives a file starting "My_World_backup_".
        Path backupZip = backupDir.resolve(levelName.replaceAll("[\\\\/:*?\"<>|]", "_") + "_backup_" + timestamp + ".zip");

        try {
            zipDirectory(worldDir, backupZip);
            LOGGER.info("[BackupMod] Backup created: {}", backupZip);
        } catch (IOException e) {
            LOGGER.error("[BackupMod] Failed to create world backup", e);
        }
    }

    private void zipDirectory(Path sourceDir, Path zipFile) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(zipFile));
             Stream<Path> paths = Files.walk(sourceDir)) {
            // Only regular files get entries, so empty subfolders don't appear in the archive.
            paths
                .filter(Files::isRegularFile)
                .forEach(path -> {
                    // Zip entry names always use '/' as separator
                    ZipEntry zipEntry = new ZipEntry(sourceDir.relativize(path).toString()
                            .replace(path.getFileSystem().getSeparator(), "/"));
                    try {
                        zos.putNextEntry(zipEntry);
                        Files.copy(path, zos);
                        zos.closeEntry();
                    } catch (IOException e) {
                        // The lambda can't throw checked exceptions, so a failed file is logged
                        // and left out while the walk continues.
                        LOGGER.error("[BackupMod] Failed to zip file: {}", path, e);
                    }
                });
        }
    }
}
