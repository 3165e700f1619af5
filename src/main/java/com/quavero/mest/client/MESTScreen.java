package com.quavero.mest.client;

import appeng.client.gui.me.common.MEStorageScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.AETextField;
import appeng.client.gui.widgets.ITooltip;

import com.quavero.mest.MESplicedterminal;
import com.quavero.mest.client.dock.ModulePanel;
import com.quavero.mest.client.dock.model.DockWorkspace;
import com.quavero.mest.client.dock.workspace.BoundedLayoutInput;
import com.quavero.mest.client.dock.workspace.DockLayoutCodec;
import com.quavero.mest.client.dock.workspace.LayoutPresetBank;
import com.quavero.mest.client.dock.workspace.LayoutSharingService;
import com.quavero.mest.client.panel.CellWorkbenchPanel;
import com.quavero.mest.client.panel.DrivePanel;
import com.quavero.mest.client.panel.PanelLifecycleController;
import com.quavero.mest.module.MestModuleSlots;
import com.quavero.mest.network.DriveCellListPacket;
import com.quavero.mest.terminal.MESTMenu;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The terminal screen: a dock of module panels in module order, a toggle for each, and the layout
 * presets with their sharing buttons. Panels take part in the screen's life through a
 * {@link PanelLifecycleController}; the dock places them from the active preset's workspace.
 */
public class MESTScreen extends MEStorageScreen<MESTMenu> {
    private static final int TOOLBAR_Y = 4;
    private static final int DOCK_TOP = 24;
    private static final int GAP = 4;

    private final List<ModulePanel> panels = new ArrayList<>();
    private final Map<ModulePanel, PanelLifecycleController.Participant> participants = new IdentityHashMap<>();
    private final PanelLifecycleController lifecycle = new PanelLifecycleController();
    private final DockLayoutCodec codec = new DockLayoutCodec();
    private final Path folder = FMLPaths.CONFIGDIR.get().resolve(MESplicedterminal.MODID);
    private final LayoutSharingService sharing = new LayoutSharingService(folder, codec);
    private LayoutPresetBank.Data presets = LayoutPresetBank.Data.defaults();
    private int activePreset;
    private Component status;
    private ModulePanel dragged;
    private boolean resizing;
    private int dragX;
    private int dragY;
    private ModulePanel scrolling;

    public MESTScreen(MESTMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, new ScreenStyle());
        for (String id : MestModuleSlots.ids()) {
            ModulePanel panel = switch (id) {
                case MestModuleSlots.DRIVE -> new DrivePanel(menu, style);
                case MestModuleSlots.CELL_WORKBENCH -> new CellWorkbenchPanel(menu);
                default -> null;
            };
            if (panel != null) {
                panels.add(panel);
                participants.put(panel, participant(panel));
            }
        }
        Path file = presetsFile();
        if (Files.isRegularFile(file)) {
            try {
                presets = LayoutPresetBank.read(BoundedLayoutInput.readJson(file), codec, presets);
            } catch (IOException | RuntimeException failure) {
                status = failed(failure);
            }
        }
    }

    /** How each panel takes part in the screen's life. */
    private PanelLifecycleController.Participant participant(ModulePanel panel) {
        return new PanelLifecycleController.Participant() {
            @Override
            public void onPanelVisibilityChanged(boolean visible) {
                panel.visible = visible;
                // The server edits cells only while the workbench panel is shown.
                if (panel instanceof CellWorkbenchPanel) menu.setWorkbenchOpen(visible);
                relayout();
            }

            @Override
            public void onClientTick() {
                if (panel instanceof DrivePanel drive) drive.tick(panel.visible);
                else if (panel instanceof CellWorkbenchPanel workbench) workbench.tick();
            }

            @Override
            public boolean onPanelKeyPressed(int keyCode, int scanCode, int modifiers) {
                return panel instanceof DrivePanel drive && drive.searchKeyPressed(keyCode, scanCode, modifiers);
            }

            @Override
            public boolean onPanelCharTyped(char character, int modifiers) {
                return panel instanceof DrivePanel drive && drive.searchCharTyped(character, modifiers);
            }

            @Override
            public void onPanelClosed() {
                if (panel instanceof DrivePanel drive) drive.closeSubscription();
            }
        };
    }

    private Path presetsFile() {
        return folder.resolve("presets.json");
    }

    @Override
    protected void init() {
        int x = GAP;
        for (ModulePanel panel : panels) {
            addRenderableWidget(new Button(x, TOOLBAR_Y, 16, 16, Component.translatable(
                    MestModuleSlots.titleKey(panel.id())), button -> setPanelVisible(panel, !panel.visible)) {
                @Override
                protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
                    panel.renderIcon(g, getX(), getY(), 16, 16, panel.visible ? 1.0F : 0.4F);
                }
            });
            x += 16 + 2;
        }
        x += GAP;
        for (int i = 0; i < 3; i++) {
            int slot = i;
            addRenderableWidget(Button.builder(Component.literal(String.valueOf(i + 1)), button -> switchPreset(slot))
                    .bounds(x, TOOLBAR_Y, 14, 16).build());
            x += 16;
        }
        x += GAP;
        for (String action : List.of("export", "import", "backup", "restore")) {
            addRenderableWidget(Button.builder(Component.translatable("gui.mesplicedterminal.layout." + action),
                    button -> share(action)).bounds(x, TOOLBAR_Y, 40, 16).build());
            x += 42;
        }
        applyWorkspace();
        for (ModulePanel panel : panels) {
            lifecycle.attach(participants.get(panel), panel.visible);
            if (panel instanceof DrivePanel drive) drive.rebindSearchField(this);
        }
    }

    /** Places the panels from the active workspace; a panel it does not name gets its defaults. */
    private void applyWorkspace() {
        DockWorkspace workspace = presets.workspaces()[activePreset];
        int left = GAP;
        for (ModulePanel panel : panels) {
            var defaults = panel.defaults();
            var placement = workspace.get(panel.id());
            panel.floating = defaults.floating();
            if (placement == null) {
                panel.width = panel.defaultWidth();
                panel.height = panel.expandsVertically() && !panel.floating
                        ? Math.max(panel.defaultHeight(), height - DOCK_TOP - GAP) : panel.defaultHeight();
                panel.x = defaults.alignRight() ? width - panel.width - GAP : left;
                panel.y = defaults.alignBottom() ? height - panel.height - GAP : DOCK_TOP;
                if (!defaults.alignRight()) left += panel.width + GAP;
                setPanelVisible(panel, !defaults.hidden(), false);
            } else {
                panel.x = placement.x();
                panel.y = placement.y();
                panel.width = Math.max(panel.minWidth(), placement.width());
                panel.height = Math.max(panel.minHeight(), placement.height());
                left = Math.max(left, panel.x + panel.width + GAP);
                setPanelVisible(panel, placement.visible(), false);
            }
        }
        relayout();
    }

    private void relayout() {
        for (ModulePanel panel : panels) {
            // A floating panel is alone in its window, so it is at both of the window's edges.
            panel.leftmostInWindow = panel.floating;
            panel.rightmostInWindow = panel.floating;
            panel.contentRightInset = panel.preferredContentRightInset();
            panel.layoutSlots();
        }
    }

    private void setPanelVisible(ModulePanel panel, boolean visible) {
        setPanelVisible(panel, visible, true);
    }

    private void setPanelVisible(ModulePanel panel, boolean visible, boolean save) {
        panel.visible = visible;
        lifecycle.setVisible(participants.get(panel), visible);
        if (save) saveWorkspace();
    }

    private void switchPreset(int slot) {
        activePreset = slot;
        applyWorkspace();
    }

    /** Saves the panels' places into the active preset and writes the presets file. */
    private void saveWorkspace() {
        DockWorkspace workspace = DockWorkspace.EMPTY;
        for (ModulePanel panel : panels) {
            workspace = workspace.with(panel.id(),
                    new DockWorkspace.Placement(panel.visible, panel.x, panel.y, panel.width, panel.height));
        }
        presets = presets.withWorkspace(activePreset, workspace);
        try {
            LayoutPresetBank.save(presetsFile(), presets, codec);
        } catch (IOException failure) {
            status = failed(failure);
        }
    }

    private void share(String action) {
        try {
            switch (action) {
                case "export" -> sharing.exportLayouts(presets);
                case "backup" -> sharing.backup(presets);
                case "import" -> {
                    var result = sharing.importLayouts(presets, minecraft.keyboardHandler::getClipboard);
                    if (result.readFailure() != null) throw result.readFailure();
                    if (result.data() == null) {
                        status = Component.translatable("gui.mesplicedterminal.layout.nothing");
                        return;
                    }
                    usePresets(result.data());
                }
                default -> {
                    if (!sharing.hasBackup()) {
                        status = Component.translatable("gui.mesplicedterminal.layout.nothing");
                        return;
                    }
                    usePresets(sharing.restoreBackup(presets));
                }
            }
            status = Component.translatable("gui.mesplicedterminal.layout." + action + ".done");
        } catch (IOException | RuntimeException failure) {
            status = failed(failure);
        }
    }

    private void usePresets(LayoutPresetBank.Data data) throws IOException {
        presets = data;
        LayoutPresetBank.save(presetsFile(), presets, codec);
        applyWorkspace();
    }

    private static Component failed(Exception failure) {
        return Component.translatable("gui.mesplicedterminal.layout.failed", String.valueOf(failure.getMessage()));
    }

    public void updateDriveCells(DriveCellListPacket packet) {
        for (ModulePanel panel : panels) {
            if (panel instanceof DrivePanel drive) drive.update(packet);
        }
    }

    /** Runs a click as a right click, so AE2's setting buttons step backwards. */
    public boolean clickAsRightClick(BooleanSupplier original) {
        handlingRightClick = true;
        try {
            return original.getAsBoolean();
        } finally {
            handlingRightClick = false;
        }
    }

    /** Makes the field a child of the screen, so it can hold focus and get keys. */
    public void attachPatternSearchField(AETextField field) {
        if (!children().contains(field)) addWidget(field);
    }

    @Override
    public void tick() {
        lifecycle.clientTick();
    }

    @Override
    public void removed() {
        lifecycle.close();
    }

    /** The topmost shown panel under the mouse, or null. */
    private ModulePanel panelAt(double mx, double my) {
        for (int i = panels.size() - 1; i >= 0; i--) {
            if (panels.get(i).contains(mx, my)) return panels.get(i);
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        ModulePanel hit = panelAt(mx, my);
        if (hit == null) lifecycle.clearFocus();
        else lifecycle.focusFromMouse(participants.get(hit));
        if (hit != null && hit.inResizeHandle(mx, my)) {
            startDrag(hit, true, hit.x + hit.width - mx, hit.y + hit.height - my);
            return true;
        }
        if (hit != null && hit.scrollbarPressed(mx, my)) {
            scrolling = hit;
            return true;
        }
        // Every panel sees the click, so one clicked outside can drop its own focus.
        for (int i = panels.size() - 1; i >= 0; i--) {
            if (panels.get(i).mouseClicked(mx, my, button)) return true;
        }
        if (hit != null && hit.inCloseButton(mx, my)) {
            setPanelVisible(hit, false);
            return true;
        }
        if (hit != null && my < hit.y + ModulePanel.TITLE_BAR && !hit.inTitleBarControls(mx, my)) {
            startDrag(hit, false, mx - hit.x, my - hit.y);
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    private void startDrag(ModulePanel panel, boolean resize, double offsetX, double offsetY) {
        dragged = panel;
        resizing = resize;
        dragX = (int) offsetX;
        dragY = (int) offsetY;
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dragXDelta, double dragYDelta) {
        if (dragged != null) {
            if (resizing) {
                dragged.width = Math.max(dragged.minWidth(), (int) mx + dragX - dragged.x);
                dragged.height = Math.max(dragged.minHeight(), (int) my + dragY - dragged.y);
            } else {
                dragged.x = (int) mx - dragX;
                dragged.y = (int) my - dragY;
            }
            relayout();
            return true;
        }
        return scrolling != null && scrolling.scrollbarDragged(mx, my);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        if (scrolling != null) {
            scrolling.scrollbarReleased();
            scrolling = null;
        }
        if (dragged != null) {
            dragged = null;
            saveWorkspace();
            return true;
        }
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        ModulePanel hit = panelAt(mx, my);
        return hit != null && hit.mouseScrolled(mx, my, scrollY) || super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return lifecycle.keyPressed(keyCode, scanCode, modifiers) || super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        return lifecycle.charTyped(character, modifiers) || super.charTyped(character, modifiers);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        for (ModulePanel panel : panels) {
            if (!panel.visible) continue;
            panel.renderUnderlay(g, font, mouseX, mouseY, partialTicks);
            g.fill(panel.x, panel.y, panel.x + panel.width, panel.y + panel.height, 0xFFC6C6C6);
            g.fill(panel.x, panel.y, panel.x + panel.width, panel.y + ModulePanel.TITLE_BAR, 0xFF8B8B8B);
            panel.renderIcon(g, panel.x + 3, panel.y + 3, 12, 12, 1.0F);
            g.drawString(font, panel.title(), panel.x + 18, panel.y + 5, 0xFF404040, false);
            g.drawString(font, "x", panel.x + panel.width - 10, panel.y + 5, 0xFF404040, false);
            panel.renderBackgroundContent(g, font, mouseX, mouseY, partialTicks);
        }
        if (status != null) g.drawString(font, status, GAP, height - 12, 0xFFFFFFFF, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        super.render(g, mouseX, mouseY, partialTicks);
        ModulePanel hit = panelAt(mouseX, mouseY);
        List<Component> lines = new ArrayList<>();
        if (hit instanceof DrivePanel drive) {
            ItemStack item = drive.hoveredItem(mouseX, mouseY);
            if (!item.isEmpty()) lines.add(item.getHoverName());
            lines.addAll(drive.hoveredCellDetails(mouseX, mouseY));
            lines.addAll(drive.hoveredText(mouseX, mouseY));
        } else if (hit instanceof CellWorkbenchPanel workbench) {
            ITooltip tooltip = workbench.hoveredTooltip(mouseX, mouseY);
            if (tooltip != null) lines.addAll(tooltip.getTooltipMessage());
        }
        if (!lines.isEmpty()) g.renderComponentTooltip(font, lines, mouseX, mouseY);
    }
}
