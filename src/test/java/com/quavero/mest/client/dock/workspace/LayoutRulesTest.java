package com.quavero.mest.client.dock.workspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class LayoutRulesTest {
    private static final String SLOT = "{\"name\":\"Z\",\"layout\":{\"panels\":{}}}";
    private final DockLayoutCodec codec = new DockLayoutCodec();
    private final LayoutPresetBank.Data base = LayoutPresetBank.Data.defaults();
    @TempDir
    Path dir;

    private static String doc(String name, int x) {
        return "{\"presets\":[{\"name\":\"" + name + "\",\"layout\":{\"panels\":{\"m\":{\"visible\":true,\"x\":" + x
                + ",\"y\":0,\"width\":1,\"height\":1}}}}]}";
    }

    private String first(LayoutSharingService service, String clipboard) throws IOException {
        var data = service.importLayouts(base, () -> clipboard).data();
        return data.names()[0] + data.workspaces()[0].panels() + data.names()[1];
    }

    @Test
    void importTakesFoldersThenZipThenClipboardThenShareFiles() throws IOException {
        var service = new LayoutSharingService(dir, codec);
        Path share = service.shareFolder();
        assertNull(service.importLayouts(base, () -> "").data());
        Files.createDirectories(share);
        Files.writeString(share.resolve("layout.json"), "{\"panels\":{}}");
        assertEquals("Preset 1{}Preset 2", first(service, ""));
        Files.write(share.resolve("presets.json"), new byte[] {'{', (byte) 0xC3, '}'});
        assertInstanceOf(CharacterCodingException.class, service.importLayouts(base, () -> "").readFailure());
        Files.writeString(share.resolve("presets.json"), doc(" P\u0007 ", 1));
        assertTrue(first(service, "{").startsWith("P{m=Placement[visible=true, x=1"));
        assertTrue(first(service, doc("C", 2)).startsWith("C{m=Placement[visible=true, x=2"));
        service.exportLayouts(base.withName(0, "Z").withName(1, "Y"));
        for (int i = 1; i <= 3; i++) Files.delete(share.resolve("slot" + i + "/layout.json"));
        assertEquals("Z{}Y", first(service, doc("C", 2)));
        Files.writeString(share.resolve("slot2/layout.json"), "{\"name\":\" \",\"layout\":{\"panels\":{}}}");
        Files.writeString(share.resolve("slot2/name.txt"), "\u0000" + "\uD83D\uDE00".repeat(31) + " xy");
        assertEquals("Preset 1{}" + "\uD83D\uDE00".repeat(31), first(service, ""));
        Files.writeString(share.resolve("slot2/layout.json"), "{");
        assertThrows(DockLayoutFormatException.class, () -> service.importLayouts(base, () -> ""));
    }

    private LayoutPresetBank.Data read(Path zip) throws IOException {
        return LayoutPresetBank.readShareZip(zip, codec, base);
    }

    private Path zip(int... pads) throws IOException {
        Path file = dir.resolve("t.zip");
        try (var zip = new ZipOutputStream(Files.newOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("slot1/layout.json"));
            zip.write(SLOT.getBytes());
            for (int i = 0; i < pads.length; i++) {
                zip.putNextEntry(new ZipEntry("p" + i));
                zip.write(new byte[pads[i]]);
            }
        }
        return file;
    }

    private void check(int past, Executable run) throws Throwable {
        if (past == 0) run.execute();
        else assertThrows(DockLayoutFormatException.class, run);
    }

    @Test
    void eachBoundAcceptsItsLimitAndRefusesOneMore() throws Throwable {
        String head = "{\"panels\":{},\"p\":\"";
        String json = head + "\u00e9".repeat((BoundedLayoutInput.MAX_LAYOUT_BYTES - head.length() - 2) / 2) + "\"}";
        int e = BoundedLayoutInput.MAX_ZIP_ENTRY_BYTES;
        for (int i = 0; i < 2; i++) {
            int n = i;
            check(n, () -> LayoutPresetBank.decodeSlot(json + " ".repeat(n), codec));
            String deep = "[".repeat(BoundedLayoutInput.MAX_JSON_DEPTH + n) + "]".repeat(BoundedLayoutInput.MAX_JSON_DEPTH + n);
            check(n, () -> BoundedLayoutInput.checkJson(deep, BoundedLayoutInput.MAX_JSON_BYTES));
            String many = "[" + "0,".repeat(BoundedLayoutInput.MAX_JSON_TOKENS - 3 + n) + "0]";
            check(n, () -> BoundedLayoutInput.checkJson(many, BoundedLayoutInput.MAX_JSON_BYTES));
            check(n, () -> read(zip(new int[BoundedLayoutInput.MAX_ZIP_ENTRIES - 1 + n])));
            check(n, () -> read(zip(e + n)));
            check(n, () -> read(zip(e, e, e - SLOT.length() + n)));
            Path padded = zip();
            Files.write(padded, Arrays.copyOf(Files.readAllBytes(padded), BoundedLayoutInput.MAX_ZIP_BYTES + n));
            check(n, () -> read(padded));
        }
    }
}
