// Stand-in for Minecraft, written for this mod.
package net.minecraft.world;

/** What using an item did, with the stack left in the hand. */
public record InteractionResultHolder<T>(boolean success, T object) {
    /**
     * Success is a boolean here, not Minecraft's InteractionResult.
     */
    public static <T> InteractionResultHolder<T> success(T object) { return new InteractionResultHolder<>(true, object); }

    public static <T> InteractionResultHolder<T> pass(T object) { return new InteractionResultHolder<>(false, object); }

    public T getObject() { return object; }
}
