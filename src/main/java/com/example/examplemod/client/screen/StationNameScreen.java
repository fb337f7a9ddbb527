/*
 * A form for a turnstile's station, line, multi-entrance switch and, when the switch is on, an
 * entrance name, each with a suggestion box fed by the menu's known values. Flipping the switch
 * resizes the panel (168 or 210 high) and rebuilds every widget, keeping typed text. Station/line
 * edits run the same mismatch check as the rail station form, recoloring the boxes and toggling
 * the save button. Save sends one trimmed payload and closes the container. Suggestion dropdowns
 * get first claim on clicks and scrolls and are drawn last, and section labels are hidden on rows
 * a box covers.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.MetrocardConfig;
import com.example.examplemod.menu.StationNameMenu;
import com.example.examplemod.network.payload.SetStationNamePayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 站名设置窗口，包含：
 *
 * <ul>
 *   <li>站名</li>
 *   <li>线路名</li>
 *   <li>多出入口开关</li>
 *   <li>开启后：出入口名</li>
 * </ul>
 *
 * <p>保存时将各字段打包成单次 {@link SetStationNamePayload} 发给服务端。
 */
public class StationNameScreen extends AbstractContainerScreen<StationNameMenu> {
    private static final int PANEL_W = 200;
    private static final int PAD_X = 14;
    private static final int FIELD_H = 18;
    private static final int LABEL_COLOR = 0x404040;
    private static final int MUTED_COLOR = 0x707070;

    /** 带下拉补全的输入控件。 */
    private SuggestEditBox nameBox;
    private SuggestEditBox lineBox;
    private SuggestEditBox portalBox;
    private Button multiToggle;
    private Button saveButton;
    private boolean multiPortal;

    private static final int NORMAL_TEXT = 0xE0E0E0;
    private static final int MISMATCH_TEXT = 0xFF5555;

    public StationNameScreen(StationNameMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = PANEL_W;
        // This is the first-frame height only; applyPanelHeight recomputes it from multiPortal on
        // every init.
        this.imageHeight = menu.isInitialMultiPortal() ? 210 : 168;
        this.inventoryLabelY = Integer.MIN_VALUE;
        this.titleLabelX = PAD_X;
        this.titleLabelY = 10;
        this.multiPortal = menu.isInitialMultiPortal();
    }

    private int fieldX() {
        return leftPos + PAD_X;
    }

    private int fieldW() {
        // 200 - 2 × 14 = 172 px, the width shared by the station and line boxes.
        return imageWidth - PAD_X * 2;
    }

    /** 按多出入口模式应用面板高度。单/多出入口切换时重新布局时需要。 */
    private void applyPanelHeight() {
        // Recenters with the same formula the container screen uses. This matters because
        // rebuildForm changes the height without calling super.init. On a 300-high screen, topPos
        // is (300 - 210) / 2 = 45 in multi mode and 66 otherwise.
        this.imageHeight = multiPortal ? 210 : 168;
        this.leftPos = (this.width - this.imageWidth) / 2;
        this.topPos = (this.height - this.imageHeight) / 2;
    }

    @Override
    protected void init() {
        // Must come before super.init so the superclass centers the panel using the height of the
        // current mode.
        applyPanelHeight();
        super.init();
        rebuildForm();
    }

    /**
     * （重新）布局表单控件：站名 / 线路 / 开关 /（开启时）出入口名 / 保存。切换出入口模式时
     * 重新调用，以保持按钮紧贴可见输入框。保留已输入的值（仅首次初始化时预填）。
     */
    private void rebuildForm() {
        // Values are captured before clearWidgets discards the boxes. Null means this is the first
        // build, so the fields are prefilled from the menu instead. A later init, for example
        // after a resize, keeps the typed text.
        String keepName = nameBox != null ? nameBox.getValue() : null;
        String keepLine = lineBox != null ? lineBox.getValue() : null;
        String keepPortal = portalBox != null ? portalBox.getValue() : null;

        applyPanelHeight();
        this.clearWidgets();

        int fx = fieldX();
        int fw = fieldW();

        nameBox = new SuggestEditBox(this.font, fx, topPos + 40, fw, FIELD_H,
                menu.getKnownStations(), () -> true);
        nameBox.setMaxLength(32);
        if (keepName != null) nameBox.setValue(keepName);
        else {
            String initialName = menu.getInitialStationName();
            // The stored name is shown only if it is not blank and differs from the configured
            // unregistered-station name; otherwise the box starts empty.
            if (!initialName.isBlank() && !MetrocardConfig.UNREGISTERED_STATION.get().equals(initialName)) {
                nameBox.setValue(initialName);
            }
        }
        nameBox.setResponder(v -> refreshMismatchState());
        addRenderableWidget(nameBox);

        lineBox = new SuggestEditBox(this.font, fx, topPos + 78, fw, FIELD_H,
                menu.getKnownLines(), () -> true);
        lineBox.setMaxLength(32);
        if (keepLine != null) lineBox.setValue(keepLine);
        else lineBox.setValue(menu.getInitialLineName());
        lineBox.setResponder(v -> refreshMismatchState());
        addRenderableWidget(lineBox);

        int multiY = topPos + 108;
        multiToggle = Button.builder(multiToggleLabel(), btn -> {
            // The flag is flipped before rebuilding so the new layout and the portal box's
            // supplier both see the new mode.
            multiPortal = !multiPortal;
            btn.setMessage(multiToggleLabel());
            rebuildForm();
        }).bounds(fx + fw - 56, multiY, 56, 20).build();
        addRenderableWidget(multiToggle);

        // 保存按钮紧接在出入口模式区之后（开启时再接出入口名输入框）。
        int saveY;
        if (multiPortal) {
            // 出入口名输入框右侧留出空间给字数计数。
            int portalBoxW = fw - 40;
            portalBox = new SuggestEditBox(this.font, fx, topPos + 148, portalBoxW, FIELD_H,
                    menu.getKnownPortals(), () -> multiPortal);
            portalBox.setMaxLength(20);
            if (keepPortal != null) portalBox.setValue(keepPortal);
            else portalBox.setValue(menu.getInitialPortalName());
            addRenderableWidget(portalBox);
            // Save sits at 180 in a 210-high panel and at 140 in a 168-high one, so it ends 10 or
            // 8 px above the bottom.
            saveY = topPos + 180;
        } else {
            // A null box makes label coverage, mouse routing and the payload skip the entrance
            // name, which is then sent as "".
            portalBox = null;
            saveY = topPos + 140;
        }

        // This handler can be reached only if the button is still active despite a mismatch.
        saveButton = Button.builder(Component.translatable("gui.metrocard.station_name.save"), btn -> {
                    if (isMismatch()) {
                        if (minecraft != null && minecraft.player != null) {
                            minecraft.player.displayClientMessage(
                                    Component.translatable("message.metrocard.station_line_mismatch"), true);
                        }
                        return;
                    }
                    // Trimmed values are sent, while the mismatch check above uses the untrimmed
                    // text.
                    String portal = portalBox != null ? portalBox.getValue().trim() : "";
                    PacketDistributor.sendToServer(new SetStationNamePayload(
                            menu.getTurnstilePos(),
                            nameBox.getValue().trim(),
                            lineBox.getValue().trim(),
                            multiPortal,
                            portal));
                    if (minecraft != null && minecraft.player != null) {
                        minecraft.player.closeContainer();
                    }
                })
                .bounds(leftPos + (imageWidth - 72) / 2, saveY, 72, 20)
                .build();
        addRenderableWidget(saveButton);

        // Sets colors and the button state for the values just placed, since setValue ran before
        // the responders were attached.
        refreshMismatchState();
    }

    private boolean isMismatch() {
        return menu.isLineMismatch(
                nameBox != null ? nameBox.getValue() : "",
                lineBox != null ? lineBox.getValue() : "");
    }

    private void refreshMismatchState() {
        boolean mismatch = isMismatch();
        int color = mismatch ? MISMATCH_TEXT : NORMAL_TEXT;
        if (nameBox != null) nameBox.setTextColor(color);
        if (lineBox != null) lineBox.setTextColor(color);
        if (saveButton != null) saveButton.active = !mismatch;
    }

    private Component multiToggleLabel() {
        // The label key is the opposite of the current state: multi_off while multi-entrance is
        // on.
        return multiPortal
                ? Component.translatable("gui.metrocard.station_name.multi_off")
                : Component.translatable("gui.metrocard.station_name.multi_on");
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // 保存按钮禁用时点击不会触发保存，显式提示为何不能保存。
        if (saveButton != null && !saveButton.active && mouseX >= saveButton.getX() && mouseX < saveButton.getX() + saveButton.getWidth()
                && mouseY >= saveButton.getY() && mouseY < saveButton.getY() + saveButton.getHeight()) {
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.displayClientMessage(
                        Component.translatable("message.metrocard.station_line_mismatch"), true);
            }
            return true;
        }
        // 建议列表盖在控件之上——先给它们点中的机会。
        if (nameBox != null && nameBox.mouseClickedSuggestion(mouseX, mouseY, button)) return true;
        if (lineBox != null && lineBox.mouseClickedSuggestion(mouseX, mouseY, button)) return true;
        if (portalBox != null && portalBox.mouseClickedSuggestion(mouseX, mouseY, button)) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Scrolls are routed the same way, using only the vertical amount.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // 划过建议列表时滚动它，而不是底层表单。
        if (nameBox != null && nameBox.mouseScrolledSuggestion(mouseX, mouseY, scrollY)) return true;
        if (lineBox != null && lineBox.mouseScrolledSuggestion(mouseX, mouseY, scrollY)) return true;
        if (portalBox != null && portalBox.mouseScrolledSuggestion(mouseX, mouseY, scrollY)) return true;
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        int w = imageWidth;
        int h = imageHeight;
        // Each fill is inset one more pixel and paints over the last, building the border, then
        // the title strip and a 1 px divider at y + 24.
        graphics.fill(x, y, x + w, y + h, 0xFF2A2A2A);            // 边框
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFFC6C6C6);
        graphics.fill(x + 2, y + 2, x + w - 2, y + h - 2, 0xFF8B8B8B);
        graphics.fill(x + 3, y + 3, x + w - 3, y + h - 3, 0xFFC6C6C6);
        graphics.fill(x + 3, y + 3, x + w - 3, y + 24, 0xFFB8B8B8); // 标题条
        graphics.fill(x + 8, y + 24, x + w - 8, y + 25, 0xFF9A9A9A); // 分隔线
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label rows are panel-local; isLabelCovered adds topPos before comparing them with the
        // boxes' screen positions.
        graphics.drawString(font, title, titleLabelX, titleLabelY, LABEL_COLOR, false);
        // 每个区段一个标签贴在输入框上方。若该行已被输入框（或其建议下拉）覆盖则跳过，
        // 避免叠字。
        if (!isLabelCovered(28)) graphics.drawString(font, Component.translatable("gui.metrocard.station_name.label"), PAD_X, 28, LABEL_COLOR, false);
        if (!isLabelCovered(66)) graphics.drawString(font, Component.translatable("gui.metrocard.station_name.line_label"), PAD_X, 66, LABEL_COLOR, false);
        // Sits on the toggle's row (108 to 128), to the left of the right-aligned button.
        if (!isLabelCovered(113)) graphics.drawString(font, Component.translatable("gui.metrocard.station_name.multi_label"), PAD_X, 113, LABEL_COLOR, false);
        if (multiPortal) {
            if (!isLabelCovered(136)) graphics.drawString(font, Component.translatable("gui.metrocard.station_name.portal_label"), PAD_X, 136, LABEL_COLOR, false);
            // The counter shares row 152 with the entrance box, right-aligned to the padding.
            // "5/20" is drawn at 200 - 14 - font.width("5/20"), inside the 40 px the box leaves
            // free. The 20 matches the box's maximum length.
            if (!isLabelCovered(152)) {
                int len = portalBox != null ? portalBox.getValue().length() : 0;
                String counter = len + "/20";
                int counterX = imageWidth - PAD_X - font.width(counter);
                graphics.drawString(font, counter, counterX, 152, MUTED_COLOR, false);
            }
        }
    }

    /**
     * {@code true} 若有输入框覆盖了面板内 Y 坐标 {@code localY} 对应的屏幕行
     * （以绝对 Y 比较）。
     */
    private boolean isLabelCovered(int localY) {
        // Converts a local row to screen space. The rows checked include 28, 66, 113 and, in multi
        // mode, 136 and 152.
        int screenY = topPos + localY;
        return covers(nameBox, screenY) || covers(lineBox, screenY) || covers(portalBox, screenY);
    }

    private static boolean covers(SuggestEditBox box, int screenY) {
        // Checks a 9-pixel-tall text row starting at screenY against the box and its dropdown.
        return box != null && box.coversScreenY(screenY, 9);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dropdowns are drawn after the widgets and labels, and tooltips after the dropdowns.
        super.render(graphics, mouseX, mouseY, partialTick);
        // 建议下拉最后渲染，使控件不盖住匹配候选。
        if (nameBox != null) nameBox.renderSuggestions(graphics, mouseX, mouseY);
        if (lineBox != null) lineBox.renderSuggestions(graphics, mouseX, mouseY);
        if (portalBox != null) portalBox.renderSuggestions(graphics, mouseX, mouseY);
        renderTooltip(graphics, mouseX, mouseY);
    }
}
