/*
 * Client-side editor for a train schedule tied to a board position. It edits a working schedule
 * taken from menu.getSchedule().copy(); the menu and the server only see it when a save passes
 * validation. refreshUi rebuilds every widget from that schedule and shows at most five stops,
 * starting at the scroll offset. Each button that changes the list's shape first calls
 * commitVisibleFields, so typed text reaches the schedule before the widgets are discarded. Clicks
 * and wheel events go to any open suggestion list of the line or station boxes before the screen
 * handles them.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.menu.TrainScheduleBoardMenu;
import com.example.examplemod.network.payload.SaveTrainScheduleBoardPayload;
import com.example.examplemod.schedule.TrainSchedule;
import com.example.examplemod.schedule.TrainScheduleStop;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class TrainScheduleBoardScreen extends AbstractContainerScreen<TrainScheduleBoardMenu> {
    private static final int PANEL_W  = 280;
    private static final int PANEL_H  = 220;
    private static final int PAD      = 10;
    private static final int LABEL_W  = 64;
    private static final int ROW_H    = 20;
    /**
     * Number of stop rows built at once. The scrollable list area is 5 * 20 = 100 pixels tall
     * below listTop.
     */
    private static final int VISIBLE_ROWS = 5;

    /**
     * Working schedule. menu.setSchedule receives it only after tryValidate succeeds on save.
     */
    private TrainSchedule schedule;
    private int panelLeft;
    private int panelTop;
    /**
     * Index of the first stop shown. refreshUi clamps it to the range 0 to maxScroll() on every
     * rebuild.
     */
    private int scroll = 0;

    private EditBox nameBox;
    private SuggestEditBox lineBox;
    /**
     * stationBoxes and dwellBoxes run in parallel: position i in both belongs to stop i + scroll.
     * Both are emptied and refilled on each refresh.
     */
    private final List<SuggestEditBox> stationBoxes = new ArrayList<>();
    private final List<EditBox> dwellBoxes = new ArrayList<>();
    /**
     * Text of the last failed validation, drawn in red near the bottom. tryValidate resets it to
     * empty when it succeeds.
     */
    private String statusMessage = "";

    public TrainScheduleBoardScreen(TrainScheduleBoardMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.schedule = menu.getSchedule().copy();
        this.imageWidth = PANEL_W;
        this.imageHeight = PANEL_H;
        // Moves the inventory label position far off the panel, so nothing of it appears.
        this.inventoryLabelY = Integer.MIN_VALUE;
    }

    @Override
    protected void init() {
        // super.init centres the imageWidth by imageHeight area and sets leftPos and topPos, so
        // the panel origin can only be copied after it.
        super.init();
        this.panelLeft = leftPos;
        this.panelTop = topPos;
        refreshUi();
    }

    private int maxScroll() {
        // With 8 stops this gives 3, so scroll 0..3 shows stops 1-5 through 4-8. With five or
        // fewer stops it gives 0.
        return Math.max(0, schedule.stops().size() - VISIBLE_ROWS);
    }

    /**
     * Writes the current text of the name, line and visible row boxes into the schedule. Every
     * structural action and every scroll calls it before rebuilding, so edits survive the widget
     * swap.
     */
    private void commitVisibleFields() {
        if (nameBox != null) schedule.setName(nameBox.getValue());
        if (lineBox != null) schedule.setLineName(lineBox.getValue());
        List<TrainScheduleStop> stops = schedule.stops();
        for (int i = 0; i < stationBoxes.size(); i++) {
            int index = i + scroll;
            // Stops when there are fewer stops than boxes past the offset, so index never runs
            // past the list.
            if (index >= stops.size()) break;
            TrainScheduleStop stop = stops.get(index);
            stop.setStationName(stationBoxes.get(i).getValue());
            try {
                // Text such as " 12 " is trimmed and becomes 12. Empty or non-numeric text such as
                // "abc" falls back to 5 seconds.
                stop.setDwellSeconds(Integer.parseInt(dwellBoxes.get(i).getValue().trim()));
            } catch (NumberFormatException ignored) {
                stop.setDwellSeconds(5);
            }
        }
    }

    /**
     * Suggestions come from the line currently typed, or from the schedule's line before lineBox
     * exists. The line responder calls this, so station suggestions follow each edit of the line.
     */
    private void refreshStationSuggestions() {
        List<String> stations = menu.getStationsForLine(
                lineBox != null ? lineBox.getValue() : schedule.lineName());
        for (SuggestEditBox box : stationBoxes) {
            box.setHistory(stations);
        }
    }

    private void refreshUi() {
        // Clamped first because stops may have been removed. For example, with 6 stops and scroll
        // 1, removing one gives maxScroll 0 and scroll becomes 0.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
        // clearWidgets drops the old boxes, so their current text is kept here and put back into
        // the new boxes.
        String keepName = nameBox != null ? nameBox.getValue() : schedule.name();
        String keepLine = lineBox != null ? lineBox.getValue() : schedule.lineName();
        clearWidgets();
        stationBoxes.clear();
        dwellBoxes.clear();

        // Fields start after the label column: x = left + 10 + 64, width = 280 - 20 - 64 = 196.
        int fieldX = panelLeft + PAD + LABEL_W;
        int fieldW = PANEL_W - PAD * 2 - LABEL_W;
        List<String> lineStations = menu.getStationsForLine(keepLine);

        nameBox = new EditBox(font, fieldX, panelTop + 28, fieldW, 16, Component.empty());
        nameBox.setMaxLength(64);
        nameBox.setValue(keepName);
        // Each keystroke is written straight into the working schedule.
        nameBox.setResponder(schedule::setName);
        addRenderableWidget(nameBox);

        lineBox = new SuggestEditBox(font, fieldX, panelTop + 50, fieldW, 16,
                menu.getKnownLines(), () -> true);
        lineBox.setMaxLength(64);
        lineBox.setValue(keepLine);
        lineBox.setResponder(v -> {
            schedule.setLineName(v);
            refreshStationSuggestions();
        });
        addRenderableWidget(lineBox);

        int listTop = panelTop + 78;
        List<TrainScheduleStop> stops = schedule.stops();
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            // index is the absolute stop position. The row's buttons capture it, so they act on
            // that stop even though the row is drawn at position i.
            int index = i + scroll;
            if (index >= stops.size()) break;
            TrainScheduleStop stop = stops.get(index);
            int rowY = listTop + i * ROW_H;

            SuggestEditBox stationBox = new SuggestEditBox(font, panelLeft + PAD + 18, rowY, 120, 16,
                    lineStations, () -> true);
            stationBox.setMaxLength(64);
            stationBox.setValue(stop.stationName());
            // Bound to this row's stop object, so typing updates that stop without waiting for a
            // commit.
            stationBox.setResponder(stop::setStationName);
            stationBoxes.add(stationBox);
            addRenderableWidget(stationBox);

            EditBox dwellBox = new EditBox(font, panelLeft + PAD + 142, rowY, 36, 16, Component.empty());
            dwellBox.setMaxLength(4);
            dwellBox.setValue(String.valueOf(stop.dwellSeconds()));
            // Unparsable text leaves the stop's previous dwell value untouched here. Only
            // commitVisibleFields replaces it with 5.
            dwellBox.setResponder(v -> {
                try {
                    stop.setDwellSeconds(Integer.parseInt(v.trim()));
                } catch (NumberFormatException ignored) {
                }
            });
            dwellBoxes.add(dwellBox);
            addRenderableWidget(dwellBox);

            // The first stop gets no up button and the last stop gets no down button, so moveStop
            // is only offered where a neighbour exists.
            if (index > 0) {
                addRenderableWidget(Button.builder(Component.literal("\u2191"), btn -> {
                    // Commit, mutate, then rebuild: without the commit, text typed into other
                    // visible rows would be lost when refreshUi recreates them.
                    commitVisibleFields();
                    schedule.moveStop(index, -1);
                    refreshUi();
                }).bounds(panelLeft + PAD + 184, rowY, 16, 16).build());
            }
            if (index < stops.size() - 1) {
                addRenderableWidget(Button.builder(Component.literal("\u2193"), btn -> {
                    commitVisibleFields();
                    schedule.moveStop(index, 1);
                    refreshUi();
                }).bounds(panelLeft + PAD + 202, rowY, 16, 16).build());
            }
            addRenderableWidget(Button.builder(Component.literal("\u00d7"), btn -> {
                commitVisibleFields();
                schedule.removeStop(index);
                refreshUi();
            }).bounds(panelLeft + PAD + 220, rowY, 16, 16).build());
        }

        // The label is chosen when the button is built. It changes after a toggle only because the
        // handler calls refreshUi.
        addRenderableWidget(Button.builder(
                Component.translatable(schedule.cyclic()
                        ? "gui.metrocard.train_schedule.loop_on"
                        : "gui.metrocard.train_schedule.loop_off"),
                btn -> {
                    commitVisibleFields();
                    schedule.setCyclic(!schedule.cyclic());
                    refreshUi();
                }).bounds(panelLeft + PAD, panelTop + PANEL_H - 28, 52, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.train_schedule.skip"), btn -> {
            commitVisibleFields();
            // render reads nextDestinationName and isFinished each frame, so the next-stop line
            // reflects the skip at once.
            schedule.advanceProgress();
            refreshUi();
        }).bounds(panelLeft + PAD + 56, panelTop + PANEL_H - 28, 52, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.train_schedule.add"), btn -> {
            commitVisibleFields();
            schedule.addStop(new TrainScheduleStop());
            // Jumps to the end so the new stop is visible. For example, 5 stops plus one gives
            // maxScroll 1.
            scroll = maxScroll();
            refreshUi();
        }).bounds(panelLeft + PAD + 112, panelTop + PANEL_H - 28, 60, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.train_schedule.save"), btn -> {
            commitVisibleFields();
            // Save order is commit, validate, store in the menu, send a copy with the board
            // position, then close. On failure the screen stays open with the message shown.
            if (tryValidate()) {
                menu.setSchedule(schedule);
                PacketDistributor.sendToServer(
                        new SaveTrainScheduleBoardPayload(menu.getBoardPos(), schedule.copy()));
                onClose();
            }
        }).bounds(panelLeft + PANEL_W - PAD - 50, panelTop + PANEL_H - 28, 50, 20).build());
    }

    private boolean tryValidate() {
        String line = schedule.lineName();
        // A blank or unknown line fails before any station is checked.
        if (line.isBlank() || !menu.isKnownLine(line)) {
            statusMessage = Component.translatable("gui.metrocard.train_schedule.unknown_line").getString();
            tip(statusMessage);
            return false;
        }
        for (TrainScheduleStop stop : schedule.stops()) {
            String station = stop.stationName();
            // Stops with blank station names pass validation.
            if (station.isBlank()) continue;
            if (!menu.isStationOnLine(line, station)) {
                // Tells "exists on another line" apart from "exists nowhere" by comparing
                // normalized names without regard to case across all lines.
                boolean existsAnywhere = menu.getStationsByLine().values().stream()
                        .anyMatch(list -> list.stream().anyMatch(s ->
                                MetroCloudData.normalizeStationName(s)
                                        .equalsIgnoreCase(MetroCloudData.normalizeStationName(station))));
                statusMessage = Component.translatable(existsAnywhere
                        ? "gui.metrocard.train_schedule.station_wrong_line"
                        : "gui.metrocard.train_schedule.unknown_station")
                        .getString();
                tip(statusMessage);
                return false;
            }
        }
        statusMessage = "";
        return true;
    }

    /**
     * Passing true shows the message above the hotbar rather than in chat. Nothing is shown when
     * there is no client or player.
     */
    private void tip(String message) {
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.literal(message), true);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The line box gets the click first, then the station boxes in order. The first one that
        // consumes the click ends handling.
        if (lineBox != null && lineBox.mouseClickedSuggestion(mouseX, mouseY, button)) return true;
        for (SuggestEditBox box : stationBoxes) {
            if (box.mouseClickedSuggestion(mouseX, mouseY, button)) return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (lineBox != null && lineBox.mouseScrolledSuggestion(mouseX, mouseY, scrollY)) return true;
        for (SuggestEditBox box : stationBoxes) {
            if (box.mouseScrolledSuggestion(mouseX, mouseY, scrollY)) return true;
        }
        int listTop = panelTop + 78;
        int listBottom = listTop + VISIBLE_ROWS * ROW_H;
        // The list scrolls only while the pointer is over it and there are more than five stops.
        // Scrolling up gives a positive scrollY and lowers the offset: scroll 2 with scrollY +1
        // becomes 1.
        if (mouseX >= panelLeft + PAD && mouseX <= panelLeft + PANEL_W - PAD
                && mouseY >= listTop && mouseY <= listBottom && maxScroll() > 0) {
            commitVisibleFields();
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY)));
            refreshUi();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Each inset fill leaves a 1-pixel ring of the previous colour, building a bevelled frame.
        // The last fill overlays a title strip from top + 3 to top + 22.
        graphics.fill(panelLeft, panelTop, panelLeft + PANEL_W, panelTop + PANEL_H, 0xFF2A2A2A);
        graphics.fill(panelLeft + 1, panelTop + 1, panelLeft + PANEL_W - 1, panelTop + PANEL_H - 1, 0xFFC6C6C6);
        graphics.fill(panelLeft + 2, panelTop + 2, panelLeft + PANEL_W - 2, panelTop + PANEL_H - 2, 0xFF8B8B8B);
        graphics.fill(panelLeft + 3, panelTop + 3, panelLeft + PANEL_W - 3, panelTop + PANEL_H - 3, 0xFFC6C6C6);
        graphics.fill(panelLeft + 3, panelTop + 3, panelLeft + PANEL_W - 3, panelTop + 22, 0xFFB8B8B8);
    }

    /**
     * Left empty so the container's default title and inventory labels are not drawn. render draws
     * the title itself.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and widgets, so the text drawn below lands on top of
        // them.
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawString(font, title, panelLeft + PAD, panelTop + 8, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.train_schedule.name"),
                panelLeft + PAD, panelTop + 32, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.train_schedule.rail_line"),
                panelLeft + PAD, panelTop + 54, 0x404040, false);

        String next = schedule.nextDestinationName();
        // A finished schedule shows the "no next" text. Otherwise a blank destination shows
        // nothing.
        String nextLabel = schedule.isFinished()
                ? Component.translatable("gui.metrocard.train_schedule.no_next").getString()
                : (next.isBlank() ? "" : Component.translatable("gui.metrocard.train_schedule.next_is", next).getString());
        if (!nextLabel.isEmpty()) {
            graphics.drawString(font, nextLabel, panelLeft + PAD, panelTop + 68, 0x204060, false);
        }

        if (schedule.stops().isEmpty()) {
            graphics.drawString(font, Component.translatable("gui.metrocard.train_schedule.empty"),
                    panelLeft + PAD, panelTop + 90, 0x606060, false);
        } else {
            // The loop bound stops at the last stop when fewer than five remain. Numbers are
            // 1-based, index + 1, and sit 4 pixels lower than the row boxes (82 versus 78).
            for (int i = 0; i < Math.min(VISIBLE_ROWS, schedule.stops().size() - scroll); i++) {
                int index = i + scroll;
                graphics.drawString(font, String.valueOf(index + 1), panelLeft + PAD,
                        panelTop + 82 + i * ROW_H, 0x404040, false);
            }
        }

        if (!statusMessage.isBlank()) {
            graphics.drawString(font, statusMessage, panelLeft + PAD + 90, panelTop + PANEL_H - 22,
                    0xAA2222, false);
        }

        // Suggestion lists are drawn after everything else, so open dropdowns overlay the other
        // rows and labels.
        if (lineBox != null) lineBox.renderSuggestions(graphics, mouseX, mouseY);
        for (SuggestEditBox box : stationBoxes) {
            box.renderSuggestions(graphics, mouseX, mouseY);
        }
        renderTooltip(graphics, mouseX, mouseY);
    }
}
