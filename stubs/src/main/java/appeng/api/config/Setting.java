// Stand-in for AE2, written for this mod.
package appeng.api.config;

import java.util.List;

/** A configurable option and the values it can take, in cycling order. */
public record Setting<T extends Enum<T>>(String name, List<T> values) {}
