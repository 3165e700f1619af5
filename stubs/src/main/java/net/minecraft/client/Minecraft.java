// Stand-in for Minecraft, written for this mod.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

/** The client side of the stand-in host: player, open screen, font, keyboard and a task queue. */
public class Minecraft {
    /** The size of the scaled GUI the screens are laid out in. */
    public static final int GUI_WIDTH = 480;
    /**
     * Fixed here, unlike Minecraft, where the scaled GUI size follows the window size and the GUI
     * scale.
     */
    public static final int GUI_HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() { return INSTANCE; }

    public void execute(Runnable task) { tasks.add(task); }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Runs queued work, then ticks the open screen. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (screen != null) screen.tick();
    }
}
