/*
 * Builds a small world for tests: a server with an overworld, one grid, a wireless access point at
 * (0, 64, 0) joined to that grid, and player Steve with a client. The first constructor call loads
 * AE2 and the mod once per JVM. Helpers add drives, give and open the linked terminal, tick server
 * then client, capture render output as text lines, click and wait, read cell filters, decode
 * codecs strictly and name chrome icons. Call giveTerminal before openTerminal. serverMenu and
 * clientMenu assume the terminal's menu is open.
 */
package com.quavero.mest;

import static org.junit.jupiter.api.Assertions.assertFalse;

import appeng.api.ids.AEComponents;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.cells.ICellWorkbenchItem;
import appeng.blockentity.networking.WirelessAccessPointBlockEntity;
import appeng.blockentity.storage.DriveBlockEntity;
import appeng.client.gui.style.Blitter;
import appeng.core.AppEng;
import appeng.core.definitions.AEBlocks;
import appeng.me.Grid;

import com.quavero.mest.client.MESTScreen;
import com.quavero.mest.client.MESplicedterminalClient;
import com.quavero.mest.client.panel.PatternAccessChrome;
import com.quavero.mest.registry.ModItems;
import com.quavero.mest.terminal.MESTMenu;

import gripe._90.megacells.MEGACells;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.connection.ConnectionType;

/** A stand-in world for tests: a grid reached through an access point, and one player with a client. */
public final class TestHost {
    /**
     * Once set, later load calls return at once, so the mods named by the first call in the JVM
     * are the ones loaded.
     */
    private static boolean loaded;

    public final MinecraftServer server = new MinecraftServer();
    /**
     * The overworld, where the access point and addDrive's drives go.
     */
    public final ServerLevel level = server.overworld();
    public final Grid grid = new Grid();
    public final BlockPos accessPointPos = new BlockPos(0, 64, 0);
    public final ServerPlayer player;
    public final Minecraft client = Minecraft.getInstance();

    /** Loads AE2 and the mod (with MEGA when "megacells" is named) once per test JVM. */
    public static void load(String... otherMods) {
        load(null, otherMods);
    }

    /** The same, with one more add-on mod loaded before this one. */
    public static synchronized void load(Class<?> addon, String... otherMods) {
        // Check and set sit in one synchronized method, so loading happens once even if tests run
        // in parallel.
        if (loaded) return;
        loaded = true;
        try {
            // Config files the tests write go to a new temporary directory for this JVM.
            FMLPaths.CONFIGDIR.set(Files.createTempDirectory("mest-config"));
        } catch (IOException failure) {
            // Wrapped because the load signatures declare no checked exceptions.
            throw new IllegalStateException(failure);
        }
        Set<String> others = Set.of(otherMods);
        // Load order: AE2 first, then MEGA if named, then any add-on, then the mod and its client
        // side.
        List<Class<?>> entries = new ArrayList<>(List.of(AppEng.class));
        if (others.contains("megacells")) entries.add(MEGACells.class);
        if (addon != null) entries.add(addon);
        entries.add(MESplicedterminal.class);
        entries.add(MESplicedterminalClient.class);
        ModLoader.load(others, entries.toArray(Class<?>[]::new));
    }

    public TestHost() {
        // A no-op after the first load. Otherwise it loads with ae2wtlib, which the terminal
        // registers with.
        load("ae2wtlib");
        level.setBlockAndUpdate(accessPointPos, AEBlocks.WIRELESS_ACCESS_POINT.defaultBlockState());
        ((WirelessAccessPointBlockEntity) level.getBlockEntity(accessPointPos)).getMainNode().setGrid(grid);
        player = server.addPlayer("Steve", true);
    }

    /** A drive on the grid holding the given cells from slot 0. */
    public DriveBlockEntity addDrive(BlockPos pos, ItemStack... cells) {
        level.setBlockAndUpdate(pos, AEBlocks.DRIVE.defaultBlockState());
        var drive = (DriveBlockEntity) level.getBlockEntity(pos);
        drive.getMainNode().setGrid(grid);
        // setItemDirect fills cell slots from 0 in argument order.
        for (int i = 0; i < cells.length; i++) drive.getInternalInventory().setItemDirect(i, cells[i]);
        return drive;
    }

    /** A terminal linked to the access point, in the selected hotbar slot. */
    public ItemStack giveTerminal() {
        ItemStack terminal = new ItemStack(ModItems.MEST.get());
        // Linking to the access point's position in the overworld is what lets the terminal reach
        // the grid.
        terminal.set(AEComponents.WIRELESS_LINK_TARGET, GlobalPos.of(Level.OVERWORLD, accessPointPos));
        player.getInventory().setItem(player.getInventory().selected, terminal);
        // One tick so the new stack is synced before anything uses it.
        tick(1);
        return terminal;
    }

    /** Uses the held terminal and returns the screen it opened. */
    public MESTScreen openTerminal() {
        // Uses the item as a main-hand right-click would. The three ticks that follow let the menu
        // open on both sides.
        player.getMainHandItem().getItem().use(level, player, InteractionHand.MAIN_HAND);
        tick(3);
        // The cast yields null if no screen opened.
        return (MESTScreen) client.screen;
    }

    public MESTMenu serverMenu() {
        // Casts the server player's open menu, so it fails unless the terminal's menu is open.
        return (MESTMenu) player.containerMenu;
    }

    public MESTMenu clientMenu() {
        return (MESTMenu) client.player.containerMenu;
    }

    /** Server then client, once per tick. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each iteration runs one server tick and then one client tick.
            server.tick();
            client.tick();
        }
    }

    /** What the open screen draws with the mouse at x, y. */
    public List<String> render(int mouseX, int mouseY) {
        // A new recorder each call, so the result holds only this frame.
        GuiGraphics graphics = new GuiGraphics();
        client.screen.render(graphics, mouseX, mouseY, 0);
        return graphics.drawn();
    }

    public void carry(ItemStack stack) {
        // Sets the cursor stack on the server's menu, then ticks once so the client sees it.
        serverMenu().setCarried(stack);
        tick(1);
    }

    /** Clicks the open screen and waits for the server's answer. */
    public void click(int mouseX, int mouseY, int button) {
        client.screen.mouseClicked(mouseX, mouseY, button);
        // Ten ticks give the packet time to reach the server and the answer time to come back.
        tick(10);
    }

    public static Item filter(ItemStack cell, int slot) {
        // Null when the filter slot is empty. The cast assumes the filter holds an item key.
        var stack = ((ICellWorkbenchItem) cell.getItem()).getConfigInventory(cell).getStack(slot);
        return stack == null ? null : ((AEItemKey) stack.what()).getItem();
    }

    /** Decodes what {@code write} put in a fresh buffer; nothing may be left unread. */
    public static <T> T decode(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Consumer<RegistryFriendlyByteBuf> write) {
        // A fresh buffer with the built-in registries, as registry-aware codecs need.
        var buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN, ConnectionType.NEOFORGE);
        write.accept(buffer);
        T value = codec.decode(buffer);
        // Leftover bytes fail the test, so a codec must consume everything it was given, even when
        // it rejects the data.
        assertFalse(buffer.isReadable());
        return value;
    }

    /** Backgrounds (hover+focus, focus, none), search icons (both, in, out, none). */
    public static String icons(PatternAccessChrome chrome) {
        // The order matches ExtendedAeChromeTest's expected string: backgrounds (hover and focus,
        // focus, none), then search icons (both, in, out, none).
        return Stream.of(chrome.buttonBackground(true, true), chrome.buttonBackground(false, true),
                chrome.buttonBackground(false, false), chrome.searchModeIcon(true, true), chrome.searchModeIcon(true, false),
                chrome.searchModeIcon(false, true), chrome.searchModeIcon(false, false))
                .map(Blitter::name).collect(Collectors.joining(" "));
    }
}
