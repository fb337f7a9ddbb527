/*
 * Shows an editable form for a train schedule: a name, a rail line and a scrollable list of stops,
 * each with a station and a dwell time in seconds. Text boxes write into the schedule as the user
 * types. Every structural action first commits the visible fields, then changes the schedule, then
 * rebuilds all widgets through refreshUi. Line and station suggestions start empty and are filled
 * by setSuggestions, after open has asked the server for them. Save checks the line and stations
 * against those suggestions and sends the schedule, with a main-hand flag, to the server.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.network.payload.RequestScheduleSuggestionsPayload;
import com.example.examplemod.network.payload.SaveTrainSchedulePayload;
import com.example.examplemod.schedule.TrainSchedule;
import com.example.examplemod.schedule.TrainScheduleStop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.network.PacketDistributor;

public class TrainScheduleScreen extends Screen {
    private static final int PANEL_W = 280;
    private static final int PANEL_H = 220;
    private static final int PAD = 10;
    private static final int LABEL_W = 64;
    private static final int ROW_H = 20;
    /**
     * At most this many stop rows get widgets at a time; the list area is VISIBLE_ROWS * ROW_H =
     * 100 pixels tall.
     */
    private static final int VISIBLE_ROWS = 5;

    private final InteractionHand hand;
    private final TrainSchedule schedule;
    private int left;
    private int top;
    /**
     * Index of the stop shown in the first row, kept between 0 and maxScroll().
     */
    private int scroll;
    /**
     * Until setSuggestions runs this list is empty, so isKnownLine returns false and Save is
     * refused for any line.
     */
    private List<String> knownRailLines = new ArrayList<>();
    private Map<String, List<String>> stationsByLine = new LinkedHashMap<>();
    private EditBox nameBox;
    private SuggestEditBox lineBox;
    /**
     * Parallel to dwellBoxes: entry i belongs to visible row i, which shows stop i + scroll.
     */
    private final List<SuggestEditBox> stationBoxes = new ArrayList<>();
    private final List<EditBox> dwellBoxes = new ArrayList<>();
    /**
     * Set by tryValidate and drawn at the bottom of the panel; it is cleared only when a
     * validation passes.
     */
    private String statusMessage = "";

    private TrainScheduleScreen(InteractionHand hand, TrainSchedule schedule) {
        super(Component.translatable("gui.metrocard.train_schedule"));
        this.hand = hand;
        this.schedule = schedule;
    }

    public static void open(InteractionHand hand, TrainSchedule schedule) {
        Minecraft.getInstance().setScreen(new TrainScheduleScreen(hand, schedule));
        // The screen is shown before the request goes out, so the first frames render with empty
        // suggestion lists.
        PacketDistributor.sendToServer(new RequestScheduleSuggestionsPayload());
    }

    /**
     * Null inputs become empty collections; the rebuild hands the new lists to the suggestion
     * boxes and keeps the text already typed in the name and line boxes.
     */
    public void setSuggestions(List<String> lines, Map<String, List<String>> stationsByLine) {
        this.knownRailLines = lines == null ? new ArrayList<>() : new ArrayList<>(lines);
        this.stationsByLine = stationsByLine == null ? new LinkedHashMap<>() : new LinkedHashMap<>(stationsByLine);
        refreshUi();
    }

    @Override
    protected void init() {
        // Centres the panel, e.g. a 400-wide screen gives left = (400 - 280) / 2 = 60.
        left = (width - PANEL_W) / 2;
        top = (height - PANEL_H) / 2;
        refreshUi();
    }

    private int maxScroll() {
        // With 8 stops this gives 3, so the last scroll position shows stops 3 to 7; with 5 or
        // fewer stops it is 0.
        return Math.max(0, schedule.stops().size() - VISIBLE_ROWS);
    }

    private List<String> stationsForLine(String lineName) {
        // Tries an exact key lookup with the normalized name first, then normalizes each key in
        // turn; this match is case-sensitive, unlike isKnownLine.
        String target = MetroCloudData.normalizeLineName(lineName);
        List<String> direct = stationsByLine.get(target);
        if (direct != null) {
            return direct;
        }
        for (Map.Entry<String, List<String>> entry : stationsByLine.entrySet()) {
            if (MetroCloudData.normalizeLineName(entry.getKey()).equals(target)) {
                return entry.getValue();
            }
        }
        return List.of();
    }

    private boolean isKnownLine(String lineName) {
        // Normalized and lower-cased on both sides, so line names differing only in case count as
        // the same; a blank name is never known.
        String target = MetroCloudData.normalizeLineName(lineName).toLowerCase(Locale.ROOT);
        if (target.isBlank()) {
            return false;
        }
        for (String line : knownRailLines) {
            if (MetroCloudData.normalizeLineName(line).toLowerCase(Locale.ROOT).equals(target)) {
                return true;
            }
        }
        return false;
    }

    private boolean isStationOnLine(String lineName, String stationName) {
        // Uses the same case-insensitive comparison, but only against the stations that
        // stationsForLine returns for this line.
        String station = MetroCloudData.normalizeStationName(stationName).toLowerCase(Locale.ROOT);
        if (station.isBlank()) {
            return false;
        }
        for (String name : stationsForLine(lineName)) {
            if (MetroCloudData.normalizeStationName(name).toLowerCase(Locale.ROOT).equals(station)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before any action that rebuilds widgets, or text still in the boxes would be lost
     * with them. Row i maps to stop i + scroll, and rows past the last stop are skipped. Dwell
     * text that does not parse becomes 5, so "" or "a" saves as 5, while " 12 " saves as 12.
     */
    private void commitVisibleFields() {
        if (nameBox != null) {
            schedule.setName(nameBox.getValue());
        }
        if (lineBox != null) {
            schedule.setLineName(lineBox.getValue());
        }
        List<TrainScheduleStop> stops = schedule.stops();
        for (int i = 0; i < stationBoxes.size(); i++) {
            int index = i + scroll;
            if (index >= stops.size()) {
                break;
            }
            TrainScheduleStop stop = stops.get(index);
            stop.setStationName(stationBoxes.get(i).getValue());
            try {
                stop.setDwellSeconds(Integer.parseInt(dwellBoxes.get(i).getValue().trim()));
            } catch (NumberFormatException e) {
                stop.setDwellSeconds(5);
            }
        }
    }

    private void refreshStationSuggestions() {
        // Before the first rebuild lineBox is null, so the schedule's stored line name is used
        // instead.
        List<String> stations = stationsForLine(lineBox != null ? lineBox.getValue() : schedule.lineName());
        for (SuggestEditBox box : stationBoxes) {
            // Updates existing station boxes in place rather than rebuilding, so the line box
            // keeps its focus while the user types.
            box.setHistory(stations);
        }
    }

    private void refreshUi() {
        // Clamps scroll after removals, e.g. scroll 3 with only 6 stops left gives maxScroll 1, so
        // scroll becomes 1.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));

        // 保存当前输入值
        String keepName = nameBox != null ? nameBox.getValue() : schedule.name();
        String keepLine = lineBox != null ? lineBox.getValue() : schedule.lineName();

        // 清除所有 widget
        clearWidgets();
        stationBoxes.clear();
        dwellBoxes.clear();

        int fieldX = left + PAD + LABEL_W;
        // With these constants the fields are 280 - 20 - 64 = 196 wide and start 74 pixels into
        // the panel.
        int fieldW = PANEL_W - PAD * 2 - LABEL_W;
        List<String> lineStations = stationsForLine(keepLine);
        
        nameBox = new EditBox(font, fieldX, top + 28, fieldW, 16, Component.empty());
        nameBox.setMaxLength(64);
        nameBox.setValue(keepName);
        // Writes every keystroke straight into the schedule, so no commit is needed for the name.
        nameBox.setResponder(schedule::setName);
        addRenderableWidget(nameBox);

        lineBox = new SuggestEditBox(font, fieldX, top + 50, fieldW, 16, knownRailLines, () -> true);
        lineBox.setMaxLength(64);
        lineBox.setValue(keepLine);
        lineBox.setResponder(value -> {
            schedule.setLineName(value);
            refreshStationSuggestions();
        });
        addRenderableWidget(lineBox);

        int listTop = top + 78;
        List<TrainScheduleStop> stops = schedule.stops();
        // Builds rows only for stops in the visible window; the rest exist only in the schedule
        // until scrolled to.
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int index = i + scroll;
            if (index >= stops.size()) {
                break;
            }
            TrainScheduleStop stop = stops.get(index);
            // Rows are 20 pixels apart, e.g. row 2 sits at top + 118.
            int rowY = listTop + i * ROW_H;

            SuggestEditBox stationBox = new SuggestEditBox(font, left + PAD + 18, rowY, 120, 16,
                lineStations, () -> true);
            stationBox.setMaxLength(64);
            stationBox.setValue(stop.stationName());
            stationBox.setResponder(stop::setStationName);
            stationBoxes.add(stationBox);
            addRenderableWidget(stationBox);

            EditBox dwellBox = new EditBox(font, left + PAD + 142, rowY, 36, 16, Component.empty());
            dwellBox.setMaxLength(4);
            dwellBox.setValue(String.valueOf(stop.dwellSeconds()));
            // Text that does not parse mid-edit leaves the stop's previous dwell value untouched;
            // commitVisibleFields later turns leftover bad text into 5.
            dwellBox.setResponder(value -> {
                try {
                    stop.setDwellSeconds(Integer.parseInt(value.trim()));
                } catch (NumberFormatException e) {
                    // 输入中间态不回写
                }
            });
            dwellBoxes.add(dwellBox);
            addRenderableWidget(dwellBox);

            // Each lambda captures its own absolute stop index. The first stop gets no up button
            // and the last gets no down button, so moveStop is never asked to move past either
            // end.
            if (index > 0) {
                addRenderableWidget(Button.builder(Component.literal("↑"), btn -> {
                    commitVisibleFields();
                    schedule.moveStop(index, -1);
                    refreshUi();
                }).bounds(left + PAD + 184, rowY, 16, 16).build());
            }
            if (index < stops.size() - 1) {
                addRenderableWidget(Button.builder(Component.literal("↓"), btn -> {
                    commitVisibleFields();
                    schedule.moveStop(index, 1);
                    refreshUi();
                }).bounds(left + PAD + 202, rowY, 16, 16).build());
            }
            addRenderableWidget(Button.builder(Component.literal("×"), btn -> {
                commitVisibleFields();
                schedule.removeStop(index);
                refreshUi();
            }).bounds(left + PAD + 220, rowY, 16, 16).build());
        }

        // 底部按钮
        addRenderableWidget(Button.builder(Component.translatable(schedule.cyclic()
                ? "gui.metrocard.train_schedule.loop_on" : "gui.metrocard.train_schedule.loop_off"), btn -> {
            commitVisibleFields();
            schedule.setCyclic(!schedule.cyclic());
            refreshUi();
        }).bounds(left + PAD, top + PANEL_H - 28, 52, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.train_schedule.skip"), btn -> {
            commitVisibleFields();
            schedule.advanceProgress();
            refreshUi();
        }).bounds(left + PAD + 56, top + PANEL_H - 28, 52, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.train_schedule.add"), btn -> {
            commitVisibleFields();
            schedule.addStop(new TrainScheduleStop());
            // Jumps to the end so the new stop, appended last, is in the visible window after the
            // rebuild.
            scroll = maxScroll();
            refreshUi();
        }).bounds(left + PAD + 112, top + PANEL_H - 28, 60, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.train_schedule.save"), btn -> {
            commitVisibleFields();
            // The screen closes only when validation passes; otherwise it stays open with the
            // error shown.
            if (tryValidate()) {
                PacketDistributor.sendToServer(new SaveTrainSchedulePayload(hand == InteractionHand.MAIN_HAND, schedule.copy()));
                onClose();
            }
        }).bounds(left + PANEL_W - PAD - 50, top + PANEL_H - 28, 50, 20).build());
    }

    /**
     * Checks in order, stopping at the first failure: the line must be non-blank and known, then
     * each non-blank station must be on that line. Blank stations are skipped, so a schedule with
     * no named stations passes once its line is valid.
     */
    private boolean tryValidate() {
        String line = schedule.lineName();
        if (line.isBlank() || !isKnownLine(line)) {
            statusMessage = Component.translatable("gui.metrocard.train_schedule.unknown_line").getString();
            tip(statusMessage);
            return false;
        }
        for (TrainScheduleStop stop : schedule.stops()) {
            String station = stop.stationName();
            if (station.isBlank()) {
                continue;
            }
            if (!isStationOnLine(line, station)) {
                // Searching every line tells a station that belongs to another line apart from one
                // that exists nowhere, and each case gets its own message.
                boolean existsAnywhere = stationsByLine.values().stream()
                    .anyMatch(list -> list.stream()
                        .anyMatch(s -> MetroCloudData.normalizeStationName(s).equalsIgnoreCase(MetroCloudData.normalizeStationName(station))));
                statusMessage = Component.translatable(existsAnywhere
                    ? "gui.metrocard.train_schedule.station_wrong_line"
                    : "gui.metrocard.train_schedule.unknown_station").getString();
                tip(statusMessage);
                return false;
            }
        }
        statusMessage = "";
        return true;
    }

    private void tip(String message) {
        if (minecraft != null && minecraft.player != null) {
            // The true flag shows the text in the action bar above the hotbar rather than in chat.
            minecraft.player.displayClientMessage(Component.literal(message), true);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Open suggestion lists get the click first, the line box before the station boxes, so a
        // click on a dropdown that covers other widgets is not passed on to them.
        if (lineBox != null && lineBox.mouseClickedSuggestion(mouseX, mouseY, button)) {
            return true;
        }
        for (SuggestEditBox box : stationBoxes) {
            if (box.mouseClickedSuggestion(mouseX, mouseY, button)) {
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (lineBox != null && lineBox.mouseScrolledSuggestion(mouseX, mouseY, scrollY)) {
            return true;
        }
        for (SuggestEditBox box : stationBoxes) {
            if (box.mouseScrolledSuggestion(mouseX, mouseY, scrollY)) {
                return true;
            }
        }
        int listTop = top + 78;
        int listBottom = listTop + VISIBLE_ROWS * ROW_H;
        // Only scrolls when the pointer is over the stop list and there are more than five stops.
        if (mouseX >= left + PAD && mouseX <= left + PANEL_W - PAD && mouseY >= listTop && mouseY <= listBottom && maxScroll() > 0) {
            commitVisibleFields();
            // Moves one row per wheel step, whatever the wheel delta; scrolling up (positive
            // scrollY) lowers scroll, e.g. from 2 to 1, clamped to 0..maxScroll.
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY)));
            refreshUi();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A translucent dark overlay replaces the default screen background.
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        // The nested fills, each one pixel further in, draw a bevelled border, and the last fill
        // marks a header band down to top + 22.
        graphics.fill(left, top, left + PANEL_W, top + PANEL_H, 0xFF2A2A2A);
        graphics.fill(left + 1, top + 1, left + PANEL_W - 1, top + PANEL_H - 1, 0xFFC6C6C6);
        graphics.fill(left + 2, top + 2, left + PANEL_W - 2, top + PANEL_H - 2, 0xFF8B8B8B);
        graphics.fill(left + 3, top + 3, left + PANEL_W - 3, top + PANEL_H - 3, 0xFFC6C6C6);
        graphics.fill(left + 3, top + 3, left + PANEL_W - 3, top + 22, 0xFFB8B8B8);
        graphics.drawString(font, title, left + PAD, top + 8, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.train_schedule.name"), left + PAD, top + 32, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.train_schedule.rail_line"), left + PAD, top + 54, 0x404040, false);

        String next = schedule.nextDestinationName();
        // A finished schedule shows the no-next text; otherwise a blank next destination shows
        // nothing.
        String nextLabel = schedule.isFinished()
                ? Component.translatable("gui.metrocard.train_schedule.no_next").getString()
                : (next.isBlank() ? "" : Component.translatable("gui.metrocard.train_schedule.next_is", next).getString());
        if (!nextLabel.isEmpty()) {
            graphics.drawString(font, nextLabel, left + PAD, top + 68, 0x204060, false);
        }

        if (schedule.stops().isEmpty()) {
            graphics.drawString(font, Component.translatable("gui.metrocard.train_schedule.empty"), left + PAD, top + 90, 0x606060, false);
        } else {
            // Draws 1-based stop numbers beside the visible rows, e.g. scroll 3 labels the rows 4,
            // 5 and so on.
            for (int i = 0; i < Math.min(VISIBLE_ROWS, schedule.stops().size() - scroll); i++) {
                int index = i + scroll;
                graphics.drawString(font, String.valueOf(index + 1), left + PAD, top + 82 + i * ROW_H, 0x404040, false);
            }
        }

        if (!statusMessage.isBlank()) {
            graphics.drawString(font, statusMessage, left + PAD + 90, top + PANEL_H - 22, 0xAA2222, false);
        }

        // not super.render: it would draw the background again, over the panel
        for (Renderable renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);

        // Suggestion lists are drawn after all widgets so they appear on top of the rows below
        // them.
        if (lineBox != null) {
            lineBox.renderSuggestions(graphics, mouseX, mouseY);
        }
        for (SuggestEditBox box : stationBoxes) {
            box.renderSuggestions(graphics, mouseX, mouseY);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false means opening this screen does not pause a single-player game.
        return false;
    }
}
