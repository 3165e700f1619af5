// Stand-in for AE2, written for this mod.
package appeng.api.config;

public enum Actionable { MODULATE, SIMULATE }
