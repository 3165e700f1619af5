/*
 * Moves layout preset data between memory and files under the config directory: a backup file, a
 * share folder with one layout.json per slot folder plus a zip of those folders, and single files
 * at the share root. exportLayouts writes every slot file and then zips them. importLayouts tries
 * the slot folders, then the zip, then clipboard text, then a root presets.json or layout.json,
 * and returns the first source found. Encoding, decoding and zipping are done by LayoutPresetBank
 * with the codec.
 */
package com.quavero.mest.client.dock.workspace;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.function.Supplier;

public final class LayoutSharingService {
    private final Path configDirectory;
    private final DockLayoutCodec codec;

    public LayoutSharingService(Path configDirectory, DockLayoutCodec codec) {
        this.configDirectory = Objects.requireNonNull(configDirectory, "configDirectory");
        this.codec = Objects.requireNonNull(codec, "codec");
    }

    public Path shareFolder() {
        return configDirectory.resolve("share");
    }

    public Path shareZipFile() {
        return shareFolder().resolve("mest-layout.zip");
    }

    private Path backupFile() {
        return configDirectory.resolve("backup").resolve("presets.json");
    }

    public boolean hasBackup() {
        return Files.isRegularFile(backupFile());
    }

    public void backup(LayoutPresetBank.Data snapshot) throws IOException {
        LayoutPresetBank.save(backupFile(), snapshot, codec);
    }

    public LayoutPresetBank.Data restoreBackup(LayoutPresetBank.Data fallback) throws IOException {
        // The backup is read under the 12 MiB whole-bank JSON cap, not the per-slot cap.
        return LayoutPresetBank.read(BoundedLayoutInput.readJson(backupFile()), codec, fallback);
    }

    public void exportLayouts(LayoutPresetBank.Data snapshot) throws IOException {
        Path share = shareFolder();
        Files.createDirectories(share);

        // Deleting the root single files leaves the share folder holding only what this export
        // writes.
        Files.deleteIfExists(share.resolve("layout.json"));
        Files.deleteIfExists(share.resolve("presets.json"));

        for (int i = 0; i < LayoutPresetBank.SLOTS; i++) {
            Path slotDirectory = share.resolve(LayoutPresetBank.shareSlotFolder(i));
            Files.createDirectories(slotDirectory);
            LayoutPresetBank.writeAtomic(slotDirectory.resolve("layout.json"),
                    LayoutPresetBank.encodeSlot(snapshot.workspaces()[i], snapshot.names()[i], codec));
            // The slot name is already encoded into layout.json through encodeSlot, so a leftover
            // name.txt is removed.
            Files.deleteIfExists(slotDirectory.resolve("name.txt"));
        }

        // Zipped only after every slot file is written, so the zip matches the folders.
        LayoutPresetBank.zipShareSlots(share, shareZipFile());
    }

    /**
     * readFailure is set only when reading a root presets.json or layout.json fails; a null data
     * with no failure means nothing was found.
     */
    public record ImportResult(LayoutPresetBank.Data data, IOException readFailure) {
    }

    public ImportResult importLayouts(LayoutPresetBank.Data fallback, Supplier<String> clipboard)
            throws IOException {
        // A slot folder with a layout.json wins, and a read or decode error there is thrown rather
        // than skipped.
        LayoutPresetBank.Data imported = importFromShareFolders(fallback);
        if (imported != null) {
            return new ImportResult(imported, null);
        }

        if (Files.isRegularFile(shareZipFile())) {
            return new ImportResult(importZip(shareZipFile(), fallback), null);
        }

        // Clipboard parse errors are swallowed, so unrelated clipboard text falls through to the
        // root files.
        String clipboardJson = clipboard.get();
        if (clipboardJson != null && !clipboardJson.isBlank()) {
            try {
                return new ImportResult(
                        LayoutPresetBank.read(clipboardJson, codec, fallback), null);
            } catch (IOException | RuntimeException ignored) {
            }
        }

        String json = null;
        try {
            Path presetsFile = shareFolder().resolve("presets.json");
            Path layoutFile = shareFolder().resolve("layout.json");
            // presets.json takes precedence under the 12 MiB cap; layout.json alone is read under
            // the 4 MiB cap.
            if (Files.isRegularFile(presetsFile)) {
                json = BoundedLayoutInput.readJson(presetsFile);
            } else if (Files.isRegularFile(layoutFile)) {
                json = BoundedLayoutInput.readJson(layoutFile, BoundedLayoutInput.MAX_LAYOUT_BYTES);
            }
        } catch (IOException exception) {
            return new ImportResult(null, exception);
        }

        LayoutPresetBank.Data data = json == null || json.isBlank()
                ? null : LayoutPresetBank.read(json, codec, fallback);
        return new ImportResult(data, null);
    }

    public LayoutPresetBank.Data importZip(Path zipFile, LayoutPresetBank.Data fallback)
            throws IOException {
        return LayoutPresetBank.readShareZip(zipFile, codec, fallback);
    }

    private LayoutPresetBank.Data importFromShareFolders(LayoutPresetBank.Data fallback)
            throws IOException {
        Path share = shareFolder();
        if (!Files.isDirectory(share)) return null;

        // Slots without a layout.json keep the workspace and name from this copy of fallback.
        LayoutPresetBank.Data data = fallback.copy();
        boolean any = false;
        for (int i = 0; i < LayoutPresetBank.SLOTS; i++) {
            Path slotDirectory = share.resolve(LayoutPresetBank.shareSlotFolder(i));
            Path layoutFile = slotDirectory.resolve("layout.json");
            if (!Files.isRegularFile(layoutFile)) continue;

            any = true;
            LayoutPresetBank.SlotDocument document = LayoutPresetBank.decodeSlot(
                    BoundedLayoutInput.readJson(
                            layoutFile,
                            BoundedLayoutInput.MAX_LAYOUT_BYTES),
                    codec);
            data = data.withWorkspace(i, document.workspace());
            String name = document.name();
            Path nameFile = slotDirectory.resolve("name.txt");
            // name.txt is read only when the document's name is blank, limited to 4096 bytes and
            // passed through sanitizeName.
            if (name.isBlank() && Files.isRegularFile(nameFile)) {
                name = LayoutPresetBank.sanitizeName(
                        BoundedLayoutInput.readJson(nameFile, 4096));
            }
            data = data.withName(i, name);
        }
        // Returning null when no slot file was found lets importLayouts move on to the zip.
        return any ? data : null;
    }
}
