// The stand-in host's example launcher, written for this mod.
package example;

import appeng.api.config.Actionable;
import appeng.api.ids.AEComponents;
import appeng.api.stacks.AEItemKey;
import appeng.blockentity.networking.WirelessAccessPointBlockEntity;
import appeng.blockentity.storage.DriveBlockEntity;
import appeng.core.AppEng;
import appeng.core.definitions.AEBlocks;
import appeng.core.definitions.AEItems;
import appeng.hotkeys.HotkeyActions;
import appeng.me.Grid;
import appeng.me.helpers.PlayerSource;

import com.quavero.mest.MESplicedterminal;
import com.quavero.mest.client.CellWorkbenchButtons;
import com.quavero.mest.client.MESplicedterminalClient;
import com.quavero.mest.compat.MestStowHotkey;
import com.quavero.mest.compat.mega.MegaCellWorkbench;
import com.quavero.mest.module.MestModuleSlots;
import com.quavero.mest.registry.ModItems;
import com.quavero.mest.terminal.workbench.CellWorkbenchActions;

import gripe._90.megacells.MEGACells;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Starts the mod in the stand-in host, prints what it registered, builds a grid with one drive
 * holding two cells, has a player use the terminal, and prints what the terminal screen drew.
 */
public final class ExampleHost {
    private ExampleHost() {}

    public static void main(String[] args) {
        ModLoader.load(Set.of("ae2wtlib"), AppEng.class, MEGACells.class, MESplicedterminal.class, MESplicedterminalClient.class);
        System.out.println("Items: " + BuiltInRegistries.ITEM.values().stream().map(BuiltInRegistries.ITEM::getKey)
                .filter(id -> id.getNamespace().equals(MESplicedterminal.MODID)).toList());
        System.out.println("Menu types: " + BuiltInRegistries.MENU.values().stream().map(BuiltInRegistries.MENU::getKey).toList());
        System.out.println("Payloads: " + PayloadRegistrar.registrations().keySet());
        System.out.println("Modules: " + MestModuleSlots.ids());
        System.out.println("Workbench action " + MegaCellWorkbench.COMPRESSION_CUTOFF + ": "
                + (CellWorkbenchActions.get(MegaCellWorkbench.COMPRESSION_CUTOFF) != null ? "registered" : "missing"));
        System.out.println("Workbench buttons: " + CellWorkbenchButtons.factories().size());
        System.out.println("Hotkey " + MestStowHotkey.HOTKEY_ID + ": " + HotkeyActions.get(MestStowHotkey.HOTKEY_ID).size() + " action(s)");

        MinecraftServer server = new MinecraftServer();
        var level = server.overworld();
        BlockPos accessPointPos = new BlockPos(0, 64, 0);
        BlockPos drivePos = new BlockPos(2, 64, 0);
        level.setBlockAndUpdate(accessPointPos, AEBlocks.WIRELESS_ACCESS_POINT.defaultBlockState());
        level.setBlockAndUpdate(drivePos, AEBlocks.DRIVE.defaultBlockState());
        Grid grid = new Grid();
        ((WirelessAccessPointBlockEntity) level.getBlockEntity(accessPointPos)).getMainNode().setGrid(grid);
        var drive = (DriveBlockEntity) level.getBlockEntity(drivePos);
        drive.getMainNode().setGrid(grid);
        drive.getInternalInventory().insertItem(0, new ItemStack(AEItems.ITEM_CELL_1K), false);
        drive.getInternalInventory().insertItem(1, new ItemStack(AEItems.ITEM_CELL_4K), false);
        var player = server.addPlayer("Steve", true);
        grid.insert(AEItemKey.of(Items.IRON_INGOT), 5000, Actionable.MODULATE, new PlayerSource(player));
        grid.insert(AEItemKey.of(Items.DIAMOND), 64, Actionable.MODULATE, new PlayerSource(player));

        ItemStack terminal = new ItemStack(ModItems.MEST.get());
        terminal.set(AEComponents.WIRELESS_LINK_TARGET, GlobalPos.of(Level.OVERWORLD, accessPointPos));
        player.getInventory().setItem(0, terminal);
        Minecraft client = Minecraft.getInstance();
        server.tick();
        client.tick();
        terminal.getItem().use(level, player, InteractionHand.MAIN_HAND);
        for (int i = 0; i < 10; i++) {
            server.tick();
            client.tick();
        }
        System.out.println("Screen: " + (client.screen == null ? "none" : client.screen.getClass().getSimpleName()));
        if (client.screen == null) return;
        GuiGraphics graphics = new GuiGraphics();
        client.screen.render(graphics, 0, 0, 0);
        graphics.drawn().stream().filter(line -> line.startsWith("text") || line.startsWith("item")).forEach(System.out::println);
        // Hovering the drive's header shows its summary: name, location and cells.
        GuiGraphics hover = new GuiGraphics();
        client.screen.render(hover, 20, 65, 0);
        hover.drawn().stream().filter(line -> line.startsWith("tooltip")).forEach(System.out::println);
    }
}
