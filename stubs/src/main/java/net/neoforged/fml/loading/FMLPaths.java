// Stand-in for NeoForge, written for this mod.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path = Path.of("run/config").toAbsolutePath();

    public Path get() { return path; }

    /** Points this folder elsewhere, as the host's launch settings would. */
    public void set(Path path) { this.path = path.toAbsolutePath(); }
}
