// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: EditBox.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A one-line text field: value, cursor and selection, max length, filter, responder; typing when focused. */
public class EditBox extends AbstractWidget {
    public static final int DEFAULT_TEXT_COLOR = 14737632;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean canLoseFocus = true;
    private boolean isEditable = true;
    private int displayPos;
    private int cursorPos;
    private int highlightPos;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textColorUneditable = 7368816;
    @Nullable
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            moveCursorToEnd(false);
            setHighlightPos(cursorPos);
            onValueChange(value);
        }
    }

    public String getValue() {
        return value;
    }

    private void onValueChange(String newText) {
        if (responder != null) {
            responder.accept(newText);
        }
    }

    /** Replaces the selection (or inserts at the cursor) with text, within maxLength and the filter. */
    public void insertText(String textToWrite) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() - (start - end);
        if (room > 0) {
            String text = filterText(textToWrite);
            int length = text.length();
            if (room < length) {
                if (Character.isHighSurrogate(text.charAt(room - 1))) {
                    room--;
                }
                text = text.substring(0, room);
                length = room;
            }
            String newValue = new StringBuilder(value).replace(start, end, text).toString();
            if (filter.test(newValue)) {
                value = newValue;
                setCursorPosition(start + length);
                setHighlightPos(cursorPos);
                onValueChange(value);
            }
        }
    }

    private static String filterText(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != 167 && c >= ' ' && c != 127;
    }

    public void deleteChars(int num) {
        deleteCharsToPos(getCursorPos(num));
    }

    public void deleteCharsToPos(int pos) {
        if (value.isEmpty()) {
            return;
        }
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        int start = Math.min(pos, cursorPos);
        int end = Math.max(pos, cursorPos);
        if (start != end) {
            String newValue = new StringBuilder(value).delete(start, end).toString();
            if (filter.test(newValue)) {
                value = newValue;
                moveCursorTo(start, false);
            }
        }
    }

    private int getCursorPos(int delta) {
        int pos = cursorPos;
        if (delta < 0) {
            for (int i = 0; i < -delta && pos > 0; i++) {
                pos = value.offsetByCodePoints(pos, -1);
            }
        } else {
            for (int i = 0; i < delta && pos < value.length(); i++) {
                pos = value.offsetByCodePoints(pos, 1);
            }
        }
        return pos;
    }

    public void moveCursor(int delta, boolean select) {
        moveCursorTo(getCursorPos(delta), select);
    }

    public void moveCursorTo(int pos, boolean select) {
        setCursorPosition(pos);
        if (!select) {
            setHighlightPos(cursorPos);
        }
        onValueChange(value);
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        scrollTo(cursorPos);
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public void moveCursorToStart(boolean select) {
        moveCursorTo(0, select);
    }

    public void moveCursorToEnd(boolean select) {
        moveCursorTo(value.length(), select);
    }

    public void setHighlightPos(int pos) {
        highlightPos = Math.max(0, Math.min(value.length(), pos));
        scrollTo(highlightPos);
    }

    private void scrollTo(int pos) {
        displayPos = Math.min(displayPos, value.length());
        if (pos < displayPos) {
            displayPos = pos;
        }
        while (displayPos < pos && font.width(value.substring(displayPos, pos)) > getInnerWidth()) {
            displayPos++;
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        boolean shift = (modifiers & 1) != 0;
        boolean control = (modifiers & 2) != 0;
        if (control && keyCode == 65) {
            moveCursorToEnd(false);
            setHighlightPos(0);
            return true;
        }
        // Control does not switch Backspace, Delete or the arrow keys to whole words here, and
        // there is no copy, cut or paste, unlike Minecraft's EditBox, which handles all of these.
        switch (keyCode) {
            case 259 -> {
                if (isEditable) {
                    deleteChars(-1);
                }
                return true;
            }
            case 261 -> {
                if (isEditable) {
                    deleteChars(1);
                }
                return true;
            }
            case 262 -> {
                moveCursor(1, shift);
                return true;
            }
            case 263 -> {
                moveCursor(-1, shift);
                return true;
            }
            case 268 -> {
                moveCursorToStart(shift);
                return true;
            }
            case 269 -> {
                moveCursorToEnd(shift);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    public boolean canConsumeInput() {
        return isVisible() && isFocused() && isEditable;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (isAllowedChatCharacter(codePoint)) {
            if (isEditable) {
                insertText(Character.toString(codePoint));
            }
            return true;
        }
        return false;
    }

    /** Puts the cursor where the click landed. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        // The last argument to moveCursorTo is always false here, so a shift-click never extends
        // the selection as it does in Minecraft.
        int offset = (int) Math.floor(mouseX) - getX();
        if (bordered) {
            offset -= 4;
        }
        String visible = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        moveCursorTo(font.plainSubstrByWidth(visible, offset).length() + displayPos, false);
    }

    @Override
    public void setFocused(boolean focused) {
        if (canLoseFocus || focused) {
            super.setFocused(focused);
        }
    }

    /** Draws the visible part of the value. */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Only the visible text is recorded; the border, cursor, selection highlight, hint and
        // suggestion that Minecraft draws are left out.
        if (!isVisible()) {
            return;
        }
        int textX = bordered ? getX() + 4 : getX();
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        String shown = font.plainSubstrByWidth(value.substring(Math.min(displayPos, value.length())), getInnerWidth());
        if (!shown.isEmpty()) {
            guiGraphics.record(shown, textX, textY, font.width(shown), isEditable ? textColor : textColorUneditable,
                    "editbox");
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getInnerWidth() {
        return bordered ? width - 8 : width;
    }
}
