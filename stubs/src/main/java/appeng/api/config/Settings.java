// Stand-in for AE2, written for this mod.
package appeng.api.config;

import java.util.List;

public final class Settings {
    public static final Setting<FuzzyMode> FUZZY_MODE = new Setting<>("fuzzy_mode", List.of(FuzzyMode.values()));

    private Settings() {}
}
