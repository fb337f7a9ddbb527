package com.example.examplemod.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * EditBox with a dropdown of selectable suggestions below it.
 * Rendering: call renderSuggestions() late in the screen's render pass (after all
 * widgets) so the list draws on top. Click handling: screens must call
 * mouseClickedSuggestion() in their mouseClicked override.
 * Typing with an open list filters it.
 */
public class SuggestEditBox extends EditBox {
    private static final int MAX_VISIBLE = 6;
    private static final int ROW_HEIGHT = 12;
    private static final float SUGGESTION_Z = 300.0F;

    private final List<String> history = new ArrayList<>();
    private final Supplier<Boolean> canShow;
    private List<String> filtered = List.of();
    private int scroll;
    private Consumer<String> extraResponder;

    public SuggestEditBox(Font font, int x, int y, int width, int height,
                          List<String> history, Supplier<Boolean> canShow) {
        super(font, x, y, width, height, Component.empty());
        if (history != null) this.history.addAll(history);
        this.canShow = canShow == null ? (() -> true) : canShow;
        // The wrapper is installed on the superclass so refreshing the filter always runs first.
        // Caller responders are held separately and run after it.
        super.setResponder(value -> {
            refreshFilter();
            if (extraResponder != null) extraResponder.accept(value);
        });
        refreshFilter();
    }

    /**
     * This stores the caller's responder instead of replacing the wrapper, so typing keeps
     * filtering the list.
     */
    @Override public void setResponder(Consumer<String> responder) { this.extraResponder = responder; }

    /** Replaces the whole history with a copy of the given list and refilters. */
    public void setHistory(List<String> newHistory) {
        history.clear();
        if (newHistory != null) history.addAll(newHistory);
        refreshFilter();
    }

    public void refreshFilter() {
        // The match is a case-insensitive substring test. An empty or all-space query keeps every
        // entry.
        String query = getValue().trim().toLowerCase(Locale.ROOT);
        List<String> next = new ArrayList<>();
        for (String entry : history) {
            // Null and blank history entries never appear in the list.
            if (entry == null || entry.isBlank()) continue;
            if (query.isEmpty() || entry.toLowerCase(Locale.ROOT).contains(query)) next.add(entry);
        }
        filtered = next;
        // The first row shown stays within range, so the last page is always full. For example, 10
        // matches with 6 visible rows allow a scroll of 0 to 4. With 6 or fewer matches the scroll
        // is 0.
        scroll = Mth.clamp(scroll, 0, Math.max(0, filtered.size() - MAX_VISIBLE));
    }

    public boolean isSuggestionOpen() {
        return this.isFocused() && canShow.get() && !filtered.isEmpty();
    }

    public int suggestionHeight() {
        if (!isSuggestionOpen()) return 0;
        // The extra 2 is the one-pixel border above and below the rows. For example, 6 rows give 6
        // * 12 + 2 = 74.
        return Math.min(MAX_VISIBLE, filtered.size()) * ROW_HEIGHT + 2;
    }

    public int suggestionTop() { return getY() + height; }
    public int suggestionBottom() { return suggestionTop() + suggestionHeight(); }

    /** True if a text drawn at screenY (height textHeight) would land under the list — callers
     *  use this to drop overlapping hint text instead of letting it bleed through. */
    public boolean coversScreenY(int screenY, int textHeight) {
        if (!isSuggestionOpen()) return false;
        return screenY + textHeight > suggestionTop() && screenY < suggestionBottom();
    }

    /** Draw the list. Push to a high z so it paints over the rest of the screen. */
    public void renderSuggestions(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!isSuggestionOpen()) return;
        int visible = Math.min(MAX_VISIBLE, filtered.size());
        int boxY = suggestionTop();
        int boxH = suggestionHeight();
        // One push covers all rows.
        graphics.pose().pushPose();
        // The raised z keeps the fills and text above items and widgets drawn earlier in the
        // frame.
        graphics.pose().translate(0.0F, 0.0F, SUGGESTION_Z);
        graphics.fill(getX() - 1, boxY, getX() + width + 1, boxY + boxH, 0xFF1A1A1A);
        graphics.fill(getX(), boxY + 1, getX() + width, boxY + boxH - 1, 0xFF2F2F2F);
        Font font = Minecraft.getInstance().font;
        for (int i = 0; i < visible; i++) {
            int index = scroll + i;
            if (index >= filtered.size()) break;
            int rowY = boxY + 1 + i * ROW_HEIGHT;
            boolean hovered = mouseX >= getX() && mouseX < getX() + width && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
            if (hovered) graphics.fill(getX(), rowY, getX() + width, rowY + ROW_HEIGHT, 0xFF3D5A80);
            graphics.drawString(font, filtered.get(index), getX() + 4, rowY + 2, 0xFFFFFF, false);
        }
        graphics.pose().popPose();
    }

    /** Returns true if click consumed by suggestion list. Pass to screen mouseClicked. */
    public boolean mouseClickedSuggestion(double mouseX, double mouseY, int button) {
        if (button != 0 || !isSuggestionOpen()) return false;
        int boxY = suggestionTop();
        int boxH = suggestionHeight();
        if (mouseX < getX() || mouseX >= getX() + width || mouseY < boxY || mouseY >= boxY + boxH) return false;
        // Subtracting 1 skips the top border. The cast truncates toward zero, so the top border
        // pixel counts as row 0.
        int row = (int) ((mouseY - boxY - 1.0) / ROW_HEIGHT);
        int index = scroll + row;
        if (index < 0 || index >= filtered.size()) return false;
        setValue(filtered.get(index));
        setCursorPosition(getValue().length());
        setHighlightPos(getCursorPosition());
        // Refiltering against the chosen text keeps that entry in the list, because it contains
        // itself.
        refreshFilter();
        return true;
    }

    /** Scroll the list while hovering it. Returns true if consumed. */
    public boolean mouseScrolledSuggestion(double mouseX, double mouseY, double scrollDelta) {
        if (!isSuggestionOpen()) return false;
        int boxY = suggestionTop();
        int boxH = suggestionHeight();
        if (mouseX < getX() || mouseX >= getX() + width || mouseY < boxY || mouseY >= boxY + boxH) return false;
        // Wheel events over the list are consumed even when nothing can scroll, so they never
        // reach widgets underneath.
        if (filtered.size() <= MAX_VISIBLE) return true;
        // Signum makes each wheel event move exactly one row, whatever the delta's size. A
        // positive delta moves toward the top.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollDelta), 0, filtered.size() - MAX_VISIBLE);
        return true;
    }
}
