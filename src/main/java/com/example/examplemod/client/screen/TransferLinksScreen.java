/*
 * Builds a client screen for editing transfer links between two line/station endpoints held by a
 * CloudStationMenu. init works out the panel geometry, then refreshUi rebuilds every widget: a
 * scrolled page of link rows with delete buttons, four suggestion text fields and the Add, Back
 * and Save buttons. Each scroll, add or delete goes back through refreshUi, which carries the
 * typed field text over to the new boxes. addLink and save check both endpoints against the menu's
 * known line and station names before adding to the menu's list, and save then sends the whole
 * list to the server and returns to the parent screen. The list scrolls with the wheel over it or
 * by dragging the drawn scrollbar.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.cloud.TransferLink;
import com.example.examplemod.menu.CloudStationMenu;
import com.example.examplemod.network.payload.SaveTransferLinksPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

public class TransferLinksScreen extends Screen {
    private static final int PAD = 10;
    private static final int ROW_H = 16;
    private static final int FIELD_H = 14;
    private static final int LABEL_W = 40;
    private static final int FORM_ROWS = 4;
    /**
     * Height reserved for the four fields below the list; they sit 12, 30, 54 and 72 pixels below
     * formTop, so the last one ends at 86.
     */
    private static final int FORM_BLOCK_H = 90;
    private static final int FOOTER_H = 26;
    private static final int HEADER_H = 34;

    private final Screen parent;
    private final CloudStationMenu menu;

    private int panelW;
    private int panelH;
    private int left;
    private int top;
    private int listTop;
    private int listH;
    private int visibleRows;
    /**
     * Index of the first link shown; refreshUi keeps it within 0..maxScroll.
     */
    private int scrollOffset;
    private boolean draggingScroll;
    /**
     * Already-translated text shown in the footer; blank hides it.
     */
    private String statusMessage = "";

    private SuggestEditBox lineABox;
    private SuggestEditBox stationABox;
    private SuggestEditBox lineBBox;
    private SuggestEditBox stationBBox;

    public TransferLinksScreen(Screen parent, CloudStationMenu menu) {
        super(Component.translatable("gui.metrocard.transfer"));
        this.parent = parent;
        this.menu = menu;
    }

    @Override
    protected void init() {
        // Panel size follows the screen minus a 12-pixel margin on each side, clamped to 200..260
        // wide and 160..220 tall; a 300-wide screen gives min(260, max(200, 276)) = 260.
        panelW = Math.min(260, Math.max(200, width - 24));
        panelH = Math.min(220, Math.max(160, height - 24));
        left = (width - panelW) / 2;
        top = (height - panelH) / 2;

        listTop = top + HEADER_H;
        // The list gets whatever height is left after header, form and footer, but at least one
        // row: with panelH 220 that is 220 - 34 - 90 - 26 = 70, so visibleRows = 70 / 16 = 4; with
        // panelH 160 it is 10, raised to 16, giving one row.
        listH = Math.max(ROW_H, panelH - HEADER_H - FORM_BLOCK_H - FOOTER_H);
        visibleRows = Math.max(1, listH / ROW_H);
        refreshUi();
    }

    /**
     * The form follows the whole rows rather than listH, starting 4 pixels below the last one;
     * with 4 rows that is listTop + 68.
     */
    private int formTop() {
        return listTop + visibleRows * ROW_H + 4;
    }

    /**
     * Number of positions the list can scroll, e.g. 10 links and 4 rows give 6; 0 when every link
     * fits.
     */
    private int maxScroll() {
        return Math.max(0, menu.getTransferLinks().size() - visibleRows);
    }

    /**
     * The scroll is clamped first because the list may have shrunk. clearWidgets drops the text
     * boxes too, so their text is read into the keep values before new boxes replace them.
     */
    private void refreshUi() {
        scrollOffset = Mth.clamp(scrollOffset, 0, maxScroll());
        clearWidgets();
        rebuildListButtons();

        int fieldX = left + PAD + LABEL_W;
        int fieldW = panelW - PAD * 2 - LABEL_W - 4;
        int y0 = formTop();
        List<String> lines = menu.getKnownLineNames();
        // On the first call from init the boxes are still null, so every field starts empty.
        String keepLineA = lineABox != null ? lineABox.getValue() : "";
        String keepStationA = stationABox != null ? stationABox.getValue() : "";
        String keepLineB = lineBBox != null ? lineBBox.getValue() : "";
        String keepStationB = stationBBox != null ? stationBBox.getValue() : "";

        lineABox = new SuggestEditBox(font, fieldX, y0 + 12, fieldW, FIELD_H, lines, () -> true);
        lineABox.setMaxLength(32);
        lineABox.setValue(keepLineA);
        // Typing a line swaps station A's suggestions for that line's stations. The responder is
        // attached after setValue, so restoring the kept text does not fire it, which is why
        // station A gets its suggestions in its constructor below; stationABox is only assigned
        // after this point, hence the null check.
        lineABox.setResponder(value -> {
            if (stationABox != null) {
                stationABox.setHistory(menu.getStationNamesForLine(value));
            }
        });
        addRenderableWidget(lineABox);

        stationABox = new SuggestEditBox(font, fieldX, y0 + 30, fieldW, FIELD_H,
                menu.getStationNamesForLine(keepLineA), () -> true);
        stationABox.setMaxLength(32);
        stationABox.setValue(keepStationA);
        addRenderableWidget(stationABox);

        lineBBox = new SuggestEditBox(font, fieldX, y0 + 54, fieldW, FIELD_H, lines, () -> true);
        lineBBox.setMaxLength(32);
        lineBBox.setValue(keepLineB);
        lineBBox.setResponder(value -> {
            if (stationBBox != null) {
                stationBBox.setHistory(menu.getStationNamesForLine(value));
            }
        });
        addRenderableWidget(lineBBox);

        stationBBox = new SuggestEditBox(font, fieldX, y0 + 72, fieldW, FIELD_H,
                menu.getStationNamesForLine(keepLineB), () -> true);
        stationBBox.setMaxLength(32);
        stationBBox.setValue(keepStationB);
        addRenderableWidget(stationBBox);

        // Buttons sit 22 pixels above the panel bottom: Add and Back on the left, Save on the
        // right, with the status message drawn between them.
        int btnY = top + panelH - 22;
        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.transfer.add"), btn -> addLink())
                .bounds(left + PAD, btnY, 44, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.common.back"), btn -> onClose())
                .bounds(left + PAD + 48, btnY, 44, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.transfer.save"), btn -> save())
                .bounds(left + panelW - PAD - 44, btnY, 44, 18).build());
    }

    /**
     * Fills rows from scrollOffset and stops early when fewer links remain than rows. Each row is
     * a button with an empty action that only shows the label, plus a delete button.
     */
    private void rebuildListButtons() {
        List<TransferLink> links = menu.getTransferLinks();
        for (int i = 0; i < visibleRows; i++) {
            int index = i + scrollOffset;
            if (index >= links.size()) {
                break;
            }
            int rowY = listTop + i * ROW_H;
            TransferLink link = links.get(index);
            String full = link.displayLabel();
            // The label is 48 pixels narrower than the content area, leaving room for the delete
            // button; longer text is cut to that width.
            int maxW = panelW - PAD * 2 - 48;
            String label = font.width(full) > maxW
                    ? font.plainSubstrByWidth(full, maxW)
                    : full;
            addRenderableWidget(Button.builder(Component.literal(label), btn -> {
            }).bounds(left + PAD, rowY, panelW - PAD * 2 - 46, FIELD_H).build());

            addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.transfer.delete").withStyle(ChatFormatting.RED),
                            btn -> {
                                // index is the link's position in the full list, not the row. The
                                // removal changes only the menu's list until Save sends it.
                                menu.removeTransferLink(index);
                                scrollOffset = Math.min(scrollOffset, maxScroll());
                                statusMessage = "";
                                refreshUi();
                            })
                    .bounds(left + panelW - PAD - 42, rowY, 28, FIELD_H).build());
        }
    }

    /**
     * Both sides go through normalizeStationName and are lowercased with Locale.ROOT, so the
     * result does not depend on the default locale. A blank query returns false, so an empty field
     * never matches.
     */
    private boolean containsIgnoreCase(List<String> values, String query) {
        String q = MetroCloudData.normalizeStationName(query).toLowerCase(Locale.ROOT);
        if (q.isBlank()) {
            return false;
        }
        for (String value : values) {
            if (MetroCloudData.normalizeStationName(value).toLowerCase(Locale.ROOT).equals(q)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when both the line and the station are known, otherwise the translation key of
     * the first failure. The line is checked first, and the station list is fetched for the line
     * text as typed.
     */
    private String validateEndpoint(String line, String station) {
        List<String> lines = menu.getKnownLineNames();
        if (!containsIgnoreCase(lines, line)) {
            return "gui.metrocard.transfer.unknown_line";
        }
        return containsIgnoreCase(menu.getStationNamesForLine(line), station)
                ? null : "gui.metrocard.transfer.unknown_station";
    }

    /**
     * Runs, in order, the endpoint A and endpoint B checks, isValid, then addTransferLink, whose
     * false result is shown as a duplicate. The first failure sets the status and leaves the
     * fields untouched. On success the fields are cleared before refreshUi, so the cleared values
     * are what it keeps, and the list is scrolled to its end.
     */
    private void addLink() {
        String errA = validateEndpoint(lineABox.getValue(), stationABox.getValue());
        if (errA != null) {
            statusMessage = Component.translatable(errA).getString();
            return;
        }
        String errB = validateEndpoint(lineBBox.getValue(), stationBBox.getValue());
        if (errB != null) {
            statusMessage = Component.translatable(errB).getString();
            return;
        }

        TransferLink link = new TransferLink(
                lineABox.getValue(), stationABox.getValue(),
                lineBBox.getValue(), stationBBox.getValue());
        if (!link.isValid()) {
            statusMessage = Component.translatable("gui.metrocard.transfer.invalid").getString();
            return;
        }
        if (!menu.addTransferLink(link)) {
            statusMessage = Component.translatable("gui.metrocard.transfer.duplicate").getString();
            return;
        }
        statusMessage = Component.translatable("gui.metrocard.transfer.added").getString();
        lineABox.setValue("");
        stationABox.setValue("");
        lineBBox.setValue("");
        stationBBox.setValue("");
        scrollOffset = maxScroll();
        refreshUi();
    }

    /**
     * A draft in any field is validated as in addLink and added. A failed check blocks saving and
     * keeps the screen open, but addTransferLink's result is ignored, so a duplicate draft does
     * not. The whole list is then sent and the screen closes.
     */
    private void save() {
        // Only lineABox is null-checked because refreshUi creates all four boxes together.
        boolean hadDraft = lineABox != null
                && (!lineABox.getValue().isBlank() || !stationABox.getValue().isBlank()
                || !lineBBox.getValue().isBlank() || !stationBBox.getValue().isBlank());
        if (hadDraft) {
            String errA = validateEndpoint(lineABox.getValue(), stationABox.getValue());
            if (errA != null) {
                statusMessage = Component.translatable(errA).getString();
                return;
            }
            String errB = validateEndpoint(lineBBox.getValue(), stationBBox.getValue());
            if (errB != null) {
                statusMessage = Component.translatable(errB).getString();
                return;
            }
            TransferLink draft = new TransferLink(
                    lineABox.getValue(), stationABox.getValue(),
                    lineBBox.getValue(), stationBBox.getValue());
            if (!draft.isValid()) {
                statusMessage = Component.translatable("gui.metrocard.transfer.invalid").getString();
                return;
            }
            menu.addTransferLink(draft);
        }
        // The payload gets its own ArrayList copy of the menu's list.
        PacketDistributor.sendToServer(
                new SaveTransferLinksPayload(new ArrayList<>(menu.getTransferLinks())));
        onClose();
    }

    private int scrollbarX() {
        return left + panelW - PAD - 6;
    }

    private boolean hasScrollbar() {
        return maxScroll() > 0;
    }

    /**
     * Thumb height is the track scaled by the visible share of links, at least 10: 4 rows (track
     * 64) and 10 links give 64 * 4 / 10 = 25.
     */
    private int thumbHeight() {
        int track = visibleRows * ROW_H;
        int total = menu.getTransferLinks().size();
        return total <= 0 ? track : Math.max(10, track * visibleRows / total);
    }

    /**
     * Maps scrollOffset / maxScroll linearly onto the free track: track 64 - 25 = 39, offset 3 of
     * 6 gives listTop + 19.
     */
    private int thumbY() {
        int track = visibleRows * ROW_H - thumbHeight();
        return maxScroll() > 0 && track > 0
                ? listTop + (int) (track * ((float) scrollOffset / maxScroll()))
                : listTop;
    }

    /**
     * Treats the pointer as the thumb's centre and clamps positions past either end. With the
     * thumb at 25 and the track at 39, mouseY = listTop + 32 gives (32 - 12.5) / 39 = 0.5, and
     * round(0.5 * 6) = 3. Widgets are rebuilt only when the offset actually changes.
     */
    private void setScrollFromMouseY(double mouseY) {
        int track = visibleRows * ROW_H - thumbHeight();
        if (track <= 0 || maxScroll() <= 0) {
            return;
        }
        double rel = (mouseY - listTop - thumbHeight() / 2.0) / track;
        int before = scrollOffset;
        scrollOffset = Mth.clamp((int) Math.round(rel * maxScroll()), 0, maxScroll());
        if (scrollOffset != before) {
            refreshUi();
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    /**
     * Suggestion pop-ups get the click first because render draws them over the other widgets. A
     * left press on the 5-pixel scrollbar strip then starts a drag and jumps straight to that
     * position.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (lineABox != null && lineABox.mouseClickedSuggestion(mouseX, mouseY, button)) {
            return true;
        }
        if (stationABox != null && stationABox.mouseClickedSuggestion(mouseX, mouseY, button)) {
            return true;
        }
        if (lineBBox != null && lineBBox.mouseClickedSuggestion(mouseX, mouseY, button)) {
            return true;
        }
        if (stationBBox != null && stationBBox.mouseClickedSuggestion(mouseX, mouseY, button)) {
            return true;
        }
        if (hasScrollbar() && button == 0) {
            int sx = scrollbarX();
            if (mouseX >= sx && mouseX <= sx + 5 && mouseY >= listTop && mouseY <= listTop + visibleRows * ROW_H) {
                draggingScroll = true;
                setScrollFromMouseY(mouseY);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing the left button anywhere ends a scrollbar drag.
        if (button == 0) {
            draggingScroll = false;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScroll && button == 0) {
            setScrollFromMouseY(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (lineABox != null && lineABox.mouseScrolledSuggestion(mouseX, mouseY, scrollY)) {
            return true;
        }
        if (stationABox != null && stationABox.mouseScrolledSuggestion(mouseX, mouseY, scrollY)) {
            return true;
        }
        if (lineBBox != null && lineBBox.mouseScrolledSuggestion(mouseX, mouseY, scrollY)) {
            return true;
        }
        if (stationBBox != null && stationBBox.mouseScrolledSuggestion(mouseX, mouseY, scrollY)) {
            return true;
        }
        // The wheel scrolls the list only with the pointer over the list area and something to
        // scroll; otherwise default handling applies.
        if (mouseX < left || mouseX >= left + panelW || mouseY < listTop || mouseY >= listTop + visibleRows * ROW_H || maxScroll() <= 0) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        int before = scrollOffset;
        // Moves exactly one row per wheel event whatever its size, and wheel-up (positive scrollY)
        // moves toward the top.
        scrollOffset = Mth.clamp(scrollOffset - (int) Math.signum(scrollY), 0, maxScroll());
        if (scrollOffset != before) {
            refreshUi();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Replaces the default background with a translucent dark fill.
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        // Each fill is inset one pixel from the last, drawing a bevelled border around the panel.
        graphics.fill(left, top, left + panelW, top + panelH, 0xFF2A2A2A);
        graphics.fill(left + 1, top + 1, left + panelW - 1, top + panelH - 1, 0xFFC6C6C6);
        graphics.fill(left + 2, top + 2, left + panelW - 2, top + panelH - 2, 0xFF8B8B8B);
        graphics.fill(left + 3, top + 3, left + panelW - 3, top + panelH - 3, 0xFFC6C6C6);
        // Lighter band behind the title, from 3 to 20 pixels below the panel top.
        graphics.fill(left + 3, top + 3, left + panelW - 3, top + 20, 0xFFB8B8B8);

        graphics.drawString(font, title, left + PAD, top + 7, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.transfer.list_title"),
                left + PAD, top + 22, 0x404040, false);
        if (menu.getTransferLinks().isEmpty()) {
            graphics.drawString(font, Component.translatable("gui.metrocard.transfer.empty"),
                    left + PAD, listTop + 2, 0x666666, false);
        }

        if (hasScrollbar()) {
            int sx = scrollbarX();
            int trackBottom = listTop + visibleRows * ROW_H;
            graphics.fill(sx, listTop, sx + 5, trackBottom, 0xFF555555);
            graphics.fill(sx, thumbY(), sx + 5, thumbY() + thumbHeight(), 0xFFAAAAAA);
        }

        int y0 = formTop();
        graphics.drawString(font, Component.translatable("gui.metrocard.transfer.line_a"),
                left + PAD, y0 + 14, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.transfer.station_a"),
                left + PAD, y0 + 32, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.transfer.line_b"),
                left + PAD, y0 + 56, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.transfer.station_b"),
                left + PAD, y0 + 74, 0x404040, false);

        // The message is cut to the content width minus 90 and drawn 96 pixels in, to the right of
        // Add and Back, which end at PAD + 92.
        if (!statusMessage.isBlank()) {
            String msg = font.width(statusMessage) > panelW - PAD * 2 - 90
                    ? font.plainSubstrByWidth(statusMessage, panelW - PAD * 2 - 90)
                    : statusMessage;
            graphics.drawString(font, msg, left + PAD + 96, top + panelH - 18, 0xAA2222, false);
        }

        // not super.render: it would draw the background again, over the panel
        for (Renderable renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);
        // Suggestion lists are drawn after every widget so their drop-downs cover the rows and
        // buttons beneath the fields.
        if (lineABox != null) {
            lineABox.renderSuggestions(graphics, mouseX, mouseY);
        }
        if (stationABox != null) {
            stationABox.renderSuggestions(graphics, mouseX, mouseY);
        }
        if (lineBBox != null) {
            lineBBox.renderSuggestions(graphics, mouseX, mouseY);
        }
        if (stationBBox != null) {
            stationBBox.renderSuggestions(graphics, mouseX, mouseY);
        }
    }
}
