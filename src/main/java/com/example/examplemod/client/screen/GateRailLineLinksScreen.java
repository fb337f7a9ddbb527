/*
 * Edits a working list of gate-line to rail-line links and sends it to the server when saved. The
 * screen has two modes, chosen by `pickingForGateLine`. In list mode, each gate line becomes a
 * collapsible group with its rail rows, a delete button per rail and an add button. In picker
 * mode, every known rail line is listed so one can be chosen for a gate line. Every change
 * (collapse toggle, delete, pick, scroll) rebuilds all widgets through `refreshUi`, which creates
 * buttons only for rows in the visible window starting at `scroll`. Save writes the list back to
 * the menu and sends a copy in a payload; back leaves the menu untouched.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.cloud.GateRailLineLink;
import com.example.examplemod.menu.CloudStationMenu;
import com.example.examplemod.network.payload.SaveGateRailLineLinksPayload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 行链接管理：闸机线路可折叠分组，列表滚动，单独「添加铁路」按钮。
 */
public class GateRailLineLinksScreen extends Screen {
    private static final int PANEL_W = 280;
    private static final int PANEL_H = 230;
    private static final int PAD = 10;
    private static final int ROW_H = 18;
    private static final int CONTENT_H = 160;

    private final Screen parent;
    private final CloudStationMenu menu;
    /**
     * A local copy, separate from the menu's list; edits reach the menu only through the save
     * button.
     */
    private final List<GateRailLineLink> links = new ArrayList<>();

    private int left;
    private int top;
    /**
     * Index of the first visible row. It is shared by both modes and reset to 0 whenever the mode
     * switches.
     */
    private int scroll;
    /**
     * Null means list mode; otherwise it names the gate line a rail is being picked for.
     */
    private String pickingForGateLine;
    /**
     * Gate names whose groups are folded. This survives widget rebuilds but starts empty for each
     * new screen instance.
     */
    private final Set<String> collapsed = new LinkedHashSet<>();

    public GateRailLineLinksScreen(Screen parent, CloudStationMenu menu) {
        super(Component.translatable("gui.metrocard.cloud_station.link_lines"));
        this.parent = parent;
        this.menu = menu;
        links.addAll(menu.getGateRailLineLinks());
    }

    @Override
    protected void init() {
        left = (width - PANEL_W) / 2;
        top = (height - PANEL_H) / 2;
        // `init` also runs on resize, so the panel origin and all widgets are rebuilt from the
        // current state.
        refreshUi();
    }

    private Map<String, List<String>> groupedRailLines() {
        // Insertion order puts the menu's known gate lines first, then gate lines that appear only
        // in links, in order of first appearance.
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (String gate : menu.getKnownLineNames()) {
            map.put(gate, new ArrayList<>());
        }
        for (GateRailLineLink link : links) {
            map.computeIfAbsent(link.gateLine(), k -> new ArrayList<>());
            List<String> rails = map.get(link.gateLine());
            // Duplicate links with the same pair produce a single rail row.
            if (!rails.contains(link.railLine())) {
                rails.add(link.railLine());
            }
        }
        return map;
    }

    /**
     * Example: gate A with rails r1 and r2, and gate B collapsed, gives five rows: group A, rail
     * r1, rail r2, add A, group B.
     */
    private List<Row> buildRows() {
        List<Row> rows = new ArrayList<>();
        Map<String, List<String>> grouped = groupedRailLines();
        for (Map.Entry<String, List<String>> entry : grouped.entrySet()) {
            String gate = entry.getKey();
            boolean isCollapsed = collapsed.contains(gate);
            rows.add(Row.group(gate, isCollapsed));
            if (!isCollapsed) {
                for (String rail : entry.getValue()) {
                    rows.add(Row.rail(gate, rail));
                }
                rows.add(Row.add(gate));
            }
        }
        if (grouped.isEmpty()) {
            // Added only when there are no gate lines at all; the switch's default branch draws
            // nothing for it.
            rows.add(Row.empty());
        }
        return rows;
    }

    private void refreshUi() {
        // Clamped before rebuilding, because a delete or a collapse can shrink the row count below
        // the current offset. `maxScroll` follows the current mode.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
        clearWidgets();
        if (pickingForGateLine == null) {
            List<Row> rows = buildRows();
            int contentTop = top + 36;
            // Integer division gives 160 / 18 = 8 visible rows.
            int visible = CONTENT_H / ROW_H;
            for (int i = 0; i < visible; i++) {
                int index = i + scroll;
                if (index >= rows.size()) break;
                Row row = rows.get(index);
                int rowY = contentTop + i * ROW_H;
                switch (row.type) {
                    case GROUP -> {
                        String collapse = row.collapsed ? "▶" : "▼";
                        // Both the arrow and the group label toggle the same collapsed state.
                        addRenderableWidget(Button.builder(Component.literal(collapse), btn -> {
                            if (collapsed.contains(row.gateLine)) collapsed.remove(row.gateLine);
                            else collapsed.add(row.gateLine);
                            refreshUi();
                        }).bounds(left + PAD, rowY, 18, 16).build());
                        addRenderableWidget(Button.builder(
                                Component.translatable("gui.metrocard.cloud_station.link_gate_group", row.gateLine), btn -> {
                                    if (collapsed.contains(row.gateLine)) collapsed.remove(row.gateLine);
                                    else collapsed.add(row.gateLine);
                                    refreshUi();
                                }).bounds(left + PAD + 20, rowY, PANEL_W - PAD * 2 - 20, 16).build());
                    }
                    case RAIL -> {
                        // A label-only button; its empty handler makes clicks do nothing.
                        addRenderableWidget(Button.builder(
                                Component.translatable("gui.metrocard.cloud_station.link_rail_under", row.railLine), btn -> {
                                }).bounds(left + PAD + 24, rowY, PANEL_W - PAD * 2 - 64, 16).build());
                        addRenderableWidget(Button.builder(
                                Component.translatable("gui.metrocard.cloud_station.link_delete"), btn -> {
                                    // Removes every link matching the pair, so duplicates are
                                    // deleted together.
                                    links.removeIf(l -> l.gateLine().equals(row.gateLine) && l.railLine().equals(row.railLine));
                                    refreshUi();
                                }).bounds(left + PANEL_W - PAD - 36, rowY, 36, 16).build());
                    }
                    case ADD -> addRenderableWidget(Button.builder(
                            Component.translatable("gui.metrocard.cloud_station.link_add_rail"), btn -> {
                                pickingForGateLine = row.gateLine;
                                // Switches to picker mode with the rail list starting at its first
                                // entry.
                                scroll = 0;
                                refreshUi();
                            }).bounds(left + PAD + 24, rowY, 120, 16).build());
                    default -> {
                    }
                }
            }
            addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.common.back"), btn -> onClose())
                    .bounds(left + PAD, top + PANEL_H - 28, 50, 20).build());
            addRenderableWidget(Button.builder(
                    Component.translatable("gui.metrocard.cloud_station.link_save"), btn -> {
                        // The menu receives the working list, while the payload gets its own copy
                        // of the links.
                        menu.setGateRailLineLinks(links);
                        PacketDistributor.sendToServer(
                                new SaveGateRailLineLinksPayload(new ArrayList<>(links)));
                        onClose();
                    }).bounds(left + PANEL_W - PAD - 50, top + PANEL_H - 28, 50, 20).build());
            return;
        }
        rebuildPickUi();
    }

    private void rebuildPickUi() {
        List<String> railLines = menu.getKnownRailLineNames();
        int contentTop = top + 40;
        int visible = CONTENT_H / ROW_H;
        // Example: 12 known rail lines with 8 visible allow scroll offsets 0 to 4.
        int maxPickScroll = Math.max(0, railLines.size() - visible);
        scroll = Math.max(0, Math.min(scroll, maxPickScroll));

        for (int i = 0; i < visible; i++) {
            int index = i + scroll;
            if (index >= railLines.size()) break;
            String rail = railLines.get(index);
            int rowY = contentTop + i * ROW_H;
            // Rails already linked to this gate line are labelled differently, and clicking them
            // adds nothing.
            boolean already = links.stream().anyMatch(l -> l.gateLine().equals(pickingForGateLine) && l.railLine().equals(rail));
            String label = already
                    ? Component.translatable("gui.metrocard.cloud_station.link_rail_linked", rail).getString()
                    : rail;
            addRenderableWidget(Button.builder(Component.literal(label), btn -> {
                if (!already) {
                    GateRailLineLink link = new GateRailLineLink(pickingForGateLine, rail);
                    // Validity and equality checks stop invalid or duplicate links from entering
                    // the list.
                    if (link.isValid() && !links.contains(link)) links.add(link);
                }
                // Any pick, whether it adds a link or not, returns to list mode at the top.
                pickingForGateLine = null;
                scroll = 0;
                refreshUi();
            }).bounds(left + PAD, rowY, PANEL_W - PAD * 2, 16).build());
        }

        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.common.back"), btn -> {
            pickingForGateLine = null;
            scroll = 0;
            refreshUi();
        }).bounds(left + PAD, top + PANEL_H - 28, 50, 20).build());
    }

    /**
     * Mirrors the two row sources: known rail lines in picker mode, built rows in list mode.
     */
    private int maxScroll() {
        if (pickingForGateLine != null) {
            int visible = CONTENT_H / ROW_H;
            return Math.max(0, menu.getKnownRailLineNames().size() - visible);
        }
        int visible = CONTENT_H / ROW_H;
        return Math.max(0, buildRows().size() - visible);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling is caught only over the list band, from `top + 36` to `top + 196`, across the
        // panel width.
        if (mouseX >= left && mouseX < left + PANEL_W && mouseY >= top + 36 && mouseY < top + 36 + CONTENT_H) {
            int before = scroll;
            // Moves exactly one row per wheel event, whatever the delta size; scrolling up
            // (positive `scrollY`) lowers the offset.
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY)));
            // Only a real change triggers a rebuild; otherwise the event is passed on to the
            // default handling.
            if (scroll != before) {
                refreshUi();
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(left, top, left + PANEL_W, top + PANEL_H, 0xFF2A2A2A);
        graphics.fill(left + 1, top + 1, left + PANEL_W - 1, top + PANEL_H - 1, 0xFFC6C6C6);
        graphics.fill(left + 2, top + 2, left + PANEL_W - 2, top + PANEL_H - 2, 0xFF8B8B8B);
        graphics.fill(left + 3, top + 3, left + PANEL_W - 3, top + PANEL_H - 3, 0xFFC6C6C6);
        graphics.fill(left + 3, top + 3, left + PANEL_W - 3, top + 22, 0xFFB8B8B8);
        // not super.render: it would draw the background again, over the panel
        for (Renderable renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, left + PAD, top + 8, 0x404040, false);
        if (pickingForGateLine != null) {
            graphics.drawString(font, Component.translatable("gui.metrocard.cloud_station.pick_rail_for", pickingForGateLine),
                    left + PAD, top + 26, 0x404040, false);
            if (menu.getKnownRailLineNames().isEmpty()) {
                graphics.drawString(font, Component.translatable("gui.metrocard.cloud_station.no_rail_line"),
                        left + PAD, top + 50, 0x777777, false);
            }
        } else {
            graphics.drawString(font, Component.translatable("gui.metrocard.cloud_station.link_grouped_hint"),
                    left + PAD, top + 24, 0x404040, false);
            // This notice depends only on the menu's known gate lines, not on gate lines that come
            // from existing links.
            if (menu.getKnownLineNames().isEmpty()) {
                graphics.drawString(font, Component.translatable("gui.metrocard.cloud_station.no_gate_line"),
                        left + PAD, top + 50, 0x777777, false);
            }
        }
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private enum RowType {GROUP, RAIL, ADD, EMPTY}

    /**
     * Fields a row type does not use are set to "" and false by the factory methods.
     */
    private record Row(RowType type, String gateLine, String railLine, boolean collapsed) {
        static Row group(String gate, boolean collapsed) {
            return new Row(RowType.GROUP, gate, "", collapsed);
        }

        static Row rail(String gate, String rail) {
            return new Row(RowType.RAIL, gate, rail, false);
        }

        static Row add(String gate) {
            return new Row(RowType.ADD, gate, "", false);
        }

        static Row empty() {
            return new Row(RowType.EMPTY, "", "", false);
        }
    }
}
