/*
 * Shows the menu's line groups as a scrolling list where the player can collapse, enable, reorder
 * and delete groups and stations, and open a per-station detail view to toggle the station and its
 * portals. Each edit, scroll or mode switch goes through rebuildAll, which drops every widget and
 * recreates only the rows whose vertical span overlaps the content window, shifted up by
 * scrollOffset. The two detail indices choose the mode: list mode when either is null, detail mode
 * when both are set. The done button sends the menu's whole group list to the server in one
 * payload. Detail-mode text is drawn in render at offsets that must match the layout in
 * rebuildDetailContent and the sum in getContentHeight, so these three change together.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.cloud.LineStationEntry;
import com.example.examplemod.cloud.MetroLineGroup;
import com.example.examplemod.cloud.StationPortalEntry;
import com.example.examplemod.menu.CloudStationMenu;
import com.example.examplemod.network.payload.DeleteCloudLineGroupPayload;
import com.example.examplemod.network.payload.DeleteCloudStationPayload;
import com.example.examplemod.network.payload.SaveLineGroupsPayload;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class CloudStationScreen extends AbstractContainerScreen<CloudStationMenu> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("metrocard", "textures/gui/cloud_station.png");

    /**
     * Content window geometry, in pixels relative to leftPos/topPos; the scrollbar sits just right
     * of CONTENT_WIDTH and is not part of it.
     */
    private static final int CONTENT_X = 8;
    private static final int CONTENT_Y = 22;
    private static final int CONTENT_WIDTH = 228;
    private static final int CONTENT_HEIGHT = 128;
    private static final int SCROLLBAR_WIDTH = 8;

    /**
     * Each row reserves this much vertical space; buttons inside are drawn 18 or 16 high, leaving
     * a small gap between rows.
     */
    private static final int GROUP_ROW_HEIGHT = 20;
    private static final int STATION_ROW_HEIGHT = 18;
    private static final int DETAIL_ROW_HEIGHT = 18;

    /**
     * Pixels the content is shifted up; kept within 0..getMaxScroll() by clampScrollOffset before
     * each layout pass.
     */
    private int scrollOffset = 0;
    /**
     * Drag state captured when the thumb is pressed, so that later drag events move the offset
     * relative to where the drag began instead of snapping the thumb to the cursor.
     */
    private boolean draggingScrollbar = false;
    private int dragStartMouseY = 0;
    private int dragStartScrollOffset = 0;

    /**
     * Indices into the menu's group list and that group's stations, not references, so they go
     * stale when the list shifts; promptDeleteGroup and onLineGroupsUpdated correct or drop them.
     */
    private Integer detailGroupIndex = null;
    private Integer detailStationIndex = null;
    /**
     * One-shot flag consumed by removed(); it is set only by openOverlay.
     */
    private boolean keepOpenForOverlay = false;

    public CloudStationScreen(CloudStationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 256;
        this.imageHeight = 200;
        // Pushes the inventory label's y far off-screen; renderLabels is also emptied below.
        this.inventoryLabelY = Integer.MIN_VALUE;
    }

    /**
     * The flag must be set before setScreen, because Minecraft calls removed() on the outgoing
     * screen during setScreen, and removed() checks the flag to skip the container teardown.
     */
    public void openOverlay(Screen overlay) {
        this.keepOpenForOverlay = true;
        if (this.minecraft != null) {
            this.minecraft.setScreen(overlay);
        }
    }

    /**
     * Consumes the flag once: the removal caused by opening an overlay is ignored, and the next
     * removal, with the flag cleared, runs the normal container teardown in super.removed.
     */
    @Override
    public void removed() {
        if (this.keepOpenForOverlay) {
            this.keepOpenForOverlay = false;
        } else {
            super.removed();
        }
    }

    /**
     * super.init recomputes leftPos/topPos, which every widget position below depends on, so the
     * rebuild must follow it; init also runs again on resize.
     */
    @Override
    protected void init() {
        super.init();
        rebuildContent();
    }

    private boolean inDetail() {
        return this.detailGroupIndex != null && this.detailStationIndex != null;
    }

    private void openDetail(int groupIndex, int stationIndex) {
        this.detailGroupIndex = groupIndex;
        this.detailStationIndex = stationIndex;
        this.scrollOffset = 0;
        rebuildAll();
    }

    private void closeDetail() {
        this.detailGroupIndex = null;
        this.detailStationIndex = null;
        this.scrollOffset = 0;
        rebuildAll();
    }

    /**
     * Clearing first is required because both builders only add widgets; without it, each rebuild
     * would stack new buttons over the old ones.
     */
    private void rebuildContent() {
        this.clearWidgets();

        if (inDetail()) {
            rebuildDetailContent();
        } else {
            rebuildListContent();
        }
    }

    /**
     * Clamping first keeps the offset valid after groups were collapsed or removed. y then walks
     * every row, visible or not, in the same order and heights that getContentHeight sums, so the
     * scroll range matches the layout.
     */
    private void rebuildListContent() {
        clampScrollOffset();
        int contentTop = this.topPos + CONTENT_Y;
        int contentBottom = contentTop + CONTENT_HEIGHT;

        int y = contentTop - this.scrollOffset;
        List<MetroLineGroup> groups = this.menu.getLineGroups();

        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            MetroLineGroup group = groups.get(groupIndex);
            final int finalGroupIndex = groupIndex;
            // A row is built if any part of it overlaps the window, so partly visible rows appear
            // whole. Example: with scrollOffset 10, the first group row starts at contentTop-10;
            // -10+20 > 0, so it is built and sticks 10 px above the window.
            if (y + GROUP_ROW_HEIGHT > contentTop && y < contentBottom) {
                // Both the arrow and the line-name button toggle collapse; the arrow only shows
                // the current state.
                String collapseLabel = group.collapsed() ? "▶" : "▼";
                this.addRenderableWidget(Button.builder(
                        Component.literal(collapseLabel),
                        btn -> {
                            this.menu.toggleGroupCollapsed(finalGroupIndex);
                            rebuildAll();
                        }
                ).bounds(this.leftPos + CONTENT_X, y, 18, STATION_ROW_HEIGHT).build());

                String lineLabel = Component.translatable("gui.metrocard.cloud_station.line_group", group.lineName()).getString();
                this.addRenderableWidget(Button.builder(
                        Component.literal(lineLabel),
                        btn -> {
                            this.menu.toggleGroupCollapsed(finalGroupIndex);
                            rebuildAll();
                        }
                ).bounds(this.leftPos + CONTENT_X + 20, y, CONTENT_WIDTH - 120, STATION_ROW_HEIGHT).build());

                // The label names the action the button will perform, so an enabled group shows
                // the disable text.
                Component groupToggleLabel = group.enabled()
                        ? Component.translatable("gui.metrocard.cloud_station.group_disable")
                        : Component.translatable("gui.metrocard.cloud_station.group_enable");
                this.addRenderableWidget(Button.builder(groupToggleLabel, btn -> {
                    this.menu.toggleGroupEnabled(finalGroupIndex);
                    rebuildAll();
                }).bounds(this.leftPos + CONTENT_X + 132, y, 36, STATION_ROW_HEIGHT).build());

                // The line name is captured when the row is built and is what the delete payload
                // identifies the group by.
                this.addRenderableWidget(Button.builder(
                        Component.translatable("gui.metrocard.cloud_station.group_delete").withStyle(ChatFormatting.RED),
                        btn -> promptDeleteGroup(finalGroupIndex, group.lineName())
                ).bounds(this.leftPos + CONTENT_X + 172, y, 40, STATION_ROW_HEIGHT).build());
            }
            // Advanced outside the visibility test so hidden rows still take their space.
            y += GROUP_ROW_HEIGHT;

            // Collapsed groups contribute no station rows here and none in getContentHeight.
            if (!group.collapsed()) {
                List<LineStationEntry> stations = group.stations();
                for (int stationIndex = 0; stationIndex < stations.size(); stationIndex++) {
                    if (y + STATION_ROW_HEIGHT > contentTop && y < contentBottom) {
                        final int finalStationIndex = stationIndex;
                        LineStationEntry entry = stations.get(stationIndex);
                        // Station numbers shown to the player are 1-based while stationIndex is
                        // 0-based.
                        String stationLabel = "  " + (stationIndex + 1) + ". " + entry.name();

                        // Display-only button with an empty action, used as a framed label.
                        this.addRenderableWidget(Button.builder(
                                Component.literal(stationLabel),
                                btn -> {}
                        ).bounds(this.leftPos + CONTENT_X + 8, y, CONTENT_WIDTH - 120, STATION_ROW_HEIGHT - 2).build());

                        // The first station gets no up arrow and the last gets no down arrow, so
                        // moveStation is only asked for a neighbour index inside 0..size-1.
                        if (stationIndex > 0) {
                            this.addRenderableWidget(Button.builder(
                                    Component.literal("↑"),
                                    btn -> {
                                        this.menu.moveStation(finalGroupIndex, finalStationIndex, finalStationIndex - 1);
                                        rebuildAll();
                                    }
                            ).bounds(this.leftPos + CONTENT_X + 120, y, 16, STATION_ROW_HEIGHT - 2).build());
                        }
                        if (stationIndex < stations.size() - 1) {
                            this.addRenderableWidget(Button.builder(
                                    Component.literal("↓"),
                                    btn -> {
                                        this.menu.moveStation(finalGroupIndex, finalStationIndex, finalStationIndex + 1);
                                        rebuildAll();
                                    }
                            ).bounds(this.leftPos + CONTENT_X + 138, y, 16, STATION_ROW_HEIGHT - 2).build());
                        }

                        this.addRenderableWidget(Button.builder(
                                Component.translatable("gui.metrocard.cloud_station.detail"),
                                btn -> openDetail(finalGroupIndex, finalStationIndex)
                        ).bounds(this.leftPos + CONTENT_X + CONTENT_WIDTH - 70, y, 36, STATION_ROW_HEIGHT - 2).build());
                    }
                    y += STATION_ROW_HEIGHT;
                }
            }
        }

        // Footer buttons sit at imageHeight-24, below the content window (which ends at 150), and
        // are not scrolled.
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.metrocard.cloud_station.settings"),
                btn -> openOverlay(new CloudSettingsScreen(this, this.menu))
        ).bounds(this.leftPos + CONTENT_X, this.topPos + this.imageHeight - 24, 44, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.metrocard.cloud_station.transfer"),
                btn -> openOverlay(new TransferLinksScreen(this, this.menu))
        ).bounds(this.leftPos + CONTENT_X + 48, this.topPos + this.imageHeight - 24, 44, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.metrocard.cloud_station.link_lines"),
                btn -> openOverlay(new GateRailLineLinksScreen(this, this.menu))
        ).bounds(this.leftPos + CONTENT_X + 96, this.topPos + this.imageHeight - 24, 60, 20).build());

        // Sends a snapshot of the menu's current group list to the server in one payload.
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.metrocard.cloud_station.done"),
                btn -> PacketDistributor.sendToServer(
                        new SaveLineGroupsPayload(this.menu.getLineGroups())
                )
        ).bounds(this.leftPos + this.imageWidth - 58, this.topPos + this.imageHeight - 24, 50, 20).build());
    }

    /**
     * If the selected station no longer exists, closeDetail clears the indices and rebuilds into
     * list mode, so nothing below runs with a null entry.
     */
    private void rebuildDetailContent() {
        LineStationEntry entry = this.menu.getStation(this.detailGroupIndex, this.detailStationIndex);
        if (entry == null) {
            closeDetail();
            return;
        }

        clampScrollOffset();
        int contentTop = this.topPos + CONTENT_Y;
        int contentBottom = contentTop + CONTENT_HEIGHT;
        int y = contentTop - this.scrollOffset;

        // Row 0 holds the station name, drawn in render; the toggle and delete buttons sit one row
        // lower at +DETAIL_ROW_HEIGHT+4, but whether they are built depends on row 0's position.
        if (y + DETAIL_ROW_HEIGHT > contentTop && y < contentBottom) {
            Component stationToggle = entry.enabled()
                    ? Component.translatable("gui.metrocard.cloud_station.station_disable")
                    : Component.translatable("gui.metrocard.cloud_station.station_enable");
            // The click handlers read the detail index fields when clicked rather than copying
            // them, so they follow any index shift made in promptDeleteGroup.
            this.addRenderableWidget(Button.builder(stationToggle, btn -> {
                this.menu.toggleStationEnabled(this.detailGroupIndex, this.detailStationIndex);
                rebuildAll();
            }).bounds(this.leftPos + CONTENT_X + 8, y + DETAIL_ROW_HEIGHT + 4, 100, DETAIL_ROW_HEIGHT).build());

            this.addRenderableWidget(Button.builder(
                    Component.translatable("gui.metrocard.cloud_station.station_delete").withStyle(ChatFormatting.RED),
                    btn -> promptDeleteStation(this.detailGroupIndex, this.detailStationIndex, entry.name())
            ).bounds(this.leftPos + CONTENT_X + CONTENT_WIDTH - 114, y + DETAIL_ROW_HEIGHT + 4, 80, DETAIL_ROW_HEIGHT).build());
        }
        // Skips the name row, the button row and an 8 px gap: 18*2+8 = 44 px, where render draws
        // the portal header.
        y += DETAIL_ROW_HEIGHT * 2 + 8;

        // Skips the portal header row drawn by render.
        y += DETAIL_ROW_HEIGHT;
        List<StationPortalEntry> portals = entry.portals();
        if (portals.isEmpty()) {
            // An empty portal list still takes one row, used by render for the no-portals text;
            // getContentHeight counts it through max(1, n).
            y += DETAIL_ROW_HEIGHT;
        } else {
            for (int portalIndex = 0; portalIndex < portals.size(); portalIndex++) {
                if (y + DETAIL_ROW_HEIGHT > contentTop && y < contentBottom) {
                    final int finalPortalIndex = portalIndex;
                    StationPortalEntry portal = portals.get(portalIndex);
                    // Like the group toggles, each label names the action, so an enabled entrance
                    // shows the turn-off text. The portal name itself is drawn by render to the
                    // left, at CONTENT_X+8.
                    Component entranceLabel = portal.entranceEnabled()
                            ? Component.translatable("gui.metrocard.cloud_station.portal_entrance_off")
                            : Component.translatable("gui.metrocard.cloud_station.portal_entrance_on");
                    this.addRenderableWidget(Button.builder(entranceLabel, btn -> {
                        this.menu.togglePortalEntrance(this.detailGroupIndex, this.detailStationIndex, finalPortalIndex);
                        rebuildAll();
                    }).bounds(this.leftPos + CONTENT_X + 96, y, 58, DETAIL_ROW_HEIGHT - 2).build());

                    Component exitLabel = portal.exitEnabled()
                            ? Component.translatable("gui.metrocard.cloud_station.portal_exit_off")
                            : Component.translatable("gui.metrocard.cloud_station.portal_exit_on");
                    this.addRenderableWidget(Button.builder(exitLabel, btn -> {
                        this.menu.togglePortalExit(this.detailGroupIndex, this.detailStationIndex, finalPortalIndex);
                        rebuildAll();
                    }).bounds(this.leftPos + CONTENT_X + 158, y, 58, DETAIL_ROW_HEIGHT - 2).build());
                }
                y += DETAIL_ROW_HEIGHT;
            }
        }

        // Back returns to list mode and resets scrolling through closeDetail.
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.metrocard.common.back"),
                btn -> closeDetail()
        ).bounds(this.leftPos + CONTENT_X, this.topPos + this.imageHeight - 24, 50, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.metrocard.cloud_station.done"),
                btn -> PacketDistributor.sendToServer(
                        new SaveLineGroupsPayload(this.menu.getLineGroups())
                )
        ).bounds(this.leftPos + this.imageWidth - 58, this.topPos + this.imageHeight - 24, 50, 20).build());
    }

    /**
     * Single entry point for every state change, so a different refresh strategy only needs to
     * change here.
     */
    private void rebuildAll() {
        rebuildContent();
    }

    /**
     * The line name is looked up when the prompt opens. On confirm, the server is told by names,
     * and the local copy is changed by index; the detail view closes only if the menu reports that
     * the removal succeeded.
     */
    private void promptDeleteStation(int groupIndex, int stationIndex, String stationName) {
        if (this.minecraft != null) {
            String lineName = this.menu.getLineGroups().get(groupIndex).lineName();
            openOverlay(
                    new ConfirmActionScreen(
                            this,
                            Component.translatable("gui.metrocard.cloud_station.delete_station_title"),
                            Component.translatable("gui.metrocard.cloud_station.delete_station_msg", stationName),
                            null,
                            () -> {
                                PacketDistributor.sendToServer(new DeleteCloudStationPayload(lineName, stationName));
                                if (this.menu.removeStation(groupIndex, stationIndex)) {
                                    closeDetail();
                                }
                            }
                    )
            );
        }
    }

    /**
     * After a successful local removal the open detail view is kept consistent: if it showed the
     * deleted group it closes; if it showed a later group, its index moves down one so it still
     * points at the same group. Example: viewing group 3 and deleting group 1 leaves
     * detailGroupIndex at 2.
     */
    private void promptDeleteGroup(int groupIndex, String lineName) {
        if (this.minecraft != null) {
            openOverlay(
                    new ConfirmActionScreen(
                            this,
                            Component.translatable("gui.metrocard.cloud_station.delete_group_title"),
                            Component.translatable("gui.metrocard.cloud_station.delete_group_msg", lineName),
                            "确认",
                            () -> {
                                PacketDistributor.sendToServer(new DeleteCloudLineGroupPayload(lineName));
                                if (this.menu.removeGroup(groupIndex)) {
                                    if (inDetail() && this.detailGroupIndex != null && this.detailGroupIndex == groupIndex) {
                                        closeDetail();
                                    } else if (inDetail() && this.detailGroupIndex != null && this.detailGroupIndex > groupIndex) {
                                        this.detailGroupIndex = this.detailGroupIndex - 1;
                                    }
                                    rebuildAll();
                                }
                            }
                    )
            );
        }
    }

    /**
     * Public refresh hook for when the menu's groups change. It first leaves detail mode if the
     * selected station is gone, because closeDetail rebuilds the list itself.
     */
    public void onLineGroupsUpdated() {
        if (inDetail()) {
            LineStationEntry entry = this.menu.getStation(this.detailGroupIndex, this.detailStationIndex);
            if (entry == null) {
                closeDetail();
                return;
            }
        }
        rebuildAll();
    }

    /**
     * Must equal the y advance of the matching builder. Detail: 44 + 18 header + max(1,
     * portals)*18, so 3 portals give 116 and no scrolling. List: 20 per group plus 18 per station
     * of each expanded group; two groups, one expanded with 5 stations, give 40+90 = 130, a max
     * scroll of 2.
     */
    private int getContentHeight() {
        if (inDetail()) {
            LineStationEntry entry = this.menu.getStation(this.detailGroupIndex, this.detailStationIndex);
            // A missing entry counts zero portal rows; the next rebuild closes the detail view
            // anyway.
            int portals = entry == null ? 0 : Math.max(1, entry.portals().size());
            return DETAIL_ROW_HEIGHT * 2 + 8 + DETAIL_ROW_HEIGHT + portals * DETAIL_ROW_HEIGHT;
        }
        int height = 0;
        List<MetroLineGroup> groups = this.menu.getLineGroups();
        for (MetroLineGroup group : groups) {
            height += GROUP_ROW_HEIGHT;
            if (!group.collapsed()) {
                height += group.stations().size() * STATION_ROW_HEIGHT;
            }
        }
        return height;
    }

    /**
     * Zero whenever everything fits, which disables wheel, track and thumb handling below.
     */
    private int getMaxScroll() {
        int totalHeight = getContentHeight();
        return Math.max(0, totalHeight - CONTENT_HEIGHT);
    }

    private void clampScrollOffset() {
        this.scrollOffset = Mth.clamp(this.scrollOffset, 0, getMaxScroll());
    }

    private int contentAreaLeft() {
        return this.leftPos + CONTENT_X;
    }

    private int contentAreaTop() {
        return this.topPos + CONTENT_Y;
    }

    /**
     * Includes the scrollbar width so the wheel also works with the cursor over the scrollbar.
     */
    private int contentAreaRight() {
        return this.leftPos + CONTENT_X + CONTENT_WIDTH + SCROLLBAR_WIDTH;
    }

    private int contentAreaBottom() {
        return this.topPos + CONTENT_Y + CONTENT_HEIGHT;
    }

    private boolean isMouseOverScrollArea(double mouseX, double mouseY) {
        return mouseX >= contentAreaLeft() && mouseX < contentAreaRight()
                && mouseY >= contentAreaTop() && mouseY < contentAreaBottom();
    }

    /**
     * The track starts 2 px right of the content window.
     */
    private int scrollbarTrackX() {
        return this.leftPos + CONTENT_X + CONTENT_WIDTH + 2;
    }

    /**
     * The thumb is scaled to the visible fraction of the content, with a 16 px minimum. Example:
     * 256 px of content gives 128/256*128 = 64; 2000 px gives about 8, raised to 16.
     */
    private int getScrollbarThumbHeight() {
        int totalHeight = getContentHeight();
        if (totalHeight <= CONTENT_HEIGHT) {
            return CONTENT_HEIGHT;
        }
        return Math.max(16, (int) ((float) CONTENT_HEIGHT / totalHeight * CONTENT_HEIGHT));
    }

    /**
     * Maps the offset linearly onto the track space left beside the thumb. Example: offset 64 of
     * max 128 with a 64 px thumb gives a range of 64 and a thumb at top+32.
     */
    private int getScrollbarThumbY() {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) {
            return contentAreaTop();
        }
        int trackRange = CONTENT_HEIGHT - getScrollbarThumbHeight();
        return contentAreaTop() + (int) ((float) this.scrollOffset / maxScroll * trackRange);
    }

    /**
     * 12 px per wheel notch. A positive scrollY (wheel up) lowers the offset, moving the content
     * down; when nothing scrolls the event goes to super.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (isMouseOverScrollArea(mouseX, mouseY) && getMaxScroll() > 0) {
            this.scrollOffset = Mth.clamp(this.scrollOffset - (int) Math.round(scrollY * 12), 0, getMaxScroll());
            rebuildAll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Scrollbar hits are checked before super, so they are consumed before widget clicks; when the
     * content fits, every click goes straight to super.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && getMaxScroll() > 0) {
            int trackX = scrollbarTrackX();
            int thumbY = getScrollbarThumbY();
            int thumbHeight = getScrollbarThumbHeight();

            // A press on the thumb starts a drag and moves nothing yet.
            if (mouseX >= trackX && mouseX < trackX + SCROLLBAR_WIDTH
                    && mouseY >= thumbY && mouseY < thumbY + thumbHeight) {
                this.draggingScrollbar = true;
                this.dragStartMouseY = (int) mouseY;
                this.dragStartScrollOffset = this.scrollOffset;
                return true;
            }

            // A press elsewhere on the track jumps so that the thumb's centre lands under the
            // cursor. Example: a 64 px thumb, a 64 px range and max 128, clicked 64 px below the
            // top, gives (64-32)/64*128 = 64.
            if (mouseX >= trackX && mouseX < trackX + SCROLLBAR_WIDTH
                    && mouseY >= contentAreaTop() && mouseY < contentAreaBottom()) {
                int maxScroll = getMaxScroll();
                int trackRange = CONTENT_HEIGHT - thumbHeight;
                // Guards the division; the click is still consumed when nothing moves.
                if (trackRange > 0) {
                    this.scrollOffset = Mth.clamp(
                            (int) ((mouseY - contentAreaTop() - thumbHeight / 2.0) / trackRange * maxScroll),
                            0, maxScroll);
                    rebuildAll();
                }
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * The offset is the start offset plus the mouse travel scaled from track pixels to content
     * pixels; the travel is a double, so the division is not truncated. Example: range 64, max
     * 128, 10 px of travel adds 20.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.draggingScrollbar && button == 0) {
            int maxScroll = getMaxScroll();
            int trackRange = CONTENT_HEIGHT - getScrollbarThumbHeight();
            if (trackRange > 0) {
                this.scrollOffset = Mth.clamp(
                        this.dragStartScrollOffset + (int) ((mouseY - this.dragStartMouseY) / trackRange * maxScroll),
                        0, maxScroll);
                rebuildAll();
            }
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Ends only a drag begun by a thumb press; other releases go to super.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && this.draggingScrollbar) {
            this.draggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Empty so the default title and inventory labels are not drawn; render draws the title
     * itself.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);

        // Darkens only the content window, not the scrollbar column.
        g.fill(contentAreaLeft(), contentAreaTop(), this.leftPos + CONTENT_X + CONTENT_WIDTH, contentAreaBottom(), 0x66000000);

        // The track and the thumb are drawn only when scrolling is possible; the thumb is inset 1
        // px on each side of the track.
        if (getMaxScroll() > 0) {
            int trackX = scrollbarTrackX();
            g.fill(trackX, contentAreaTop(), trackX + SCROLLBAR_WIDTH, contentAreaBottom(), 0xFF2A2A2A);
            g.fill(trackX + 1, getScrollbarThumbY(), trackX + SCROLLBAR_WIDTH - 1,
                    getScrollbarThumbY() + getScrollbarThumbHeight(), 0xFFAAAAAA);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and widgets, so the text below lands on top of them.
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(this.font, this.title, this.leftPos + 8, this.topPos + 8, 0xFFFFFF, false);

        if (inDetail()) {
            LineStationEntry entry = this.menu.getStation(this.detailGroupIndex, this.detailStationIndex);
            if (entry != null) {
                int contentTop = this.topPos + CONTENT_Y;

                // Text rows are shown only when their top edge lies inside the window, which is a
                // stricter test than the overlap test for buttons. The +4 places the text inside
                // its 18 px row.
                int nameY = contentTop - this.scrollOffset + 4;
                if (nameY >= contentTop && nameY < contentAreaBottom()) {
                    String name = entry.name();
                    int nameWidth = this.font.width(name);
                    g.drawString(this.font, name,
                            this.leftPos + CONTENT_X + (CONTENT_WIDTH - nameWidth) / 2,
                            nameY, 0xFFFFFF, false);
                }

                // 44 px down, the same offset rebuildDetailContent skips before the header.
                int portalHeaderY = contentTop - this.scrollOffset + DETAIL_ROW_HEIGHT * 2 + 8;
                if (portalHeaderY >= contentTop && portalHeaderY < contentAreaBottom()) {
                    g.drawString(this.font, Component.translatable("gui.metrocard.cloud_station.portals"),
                            this.leftPos + CONTENT_X + 8, portalHeaderY + 4, 0xCCCCCC, false);
                }

                List<StationPortalEntry> portals = entry.portals();
                if (portals.isEmpty()) {
                    int emptyY = portalHeaderY + DETAIL_ROW_HEIGHT;
                    if (emptyY >= contentTop && emptyY < contentAreaBottom()) {
                        g.drawString(this.font, Component.translatable("gui.metrocard.cloud_station.no_portals"),
                                this.leftPos + CONTENT_X + 8, emptyY + 4, 0xAAAAAA, false);
                    }
                } else {
                    for (int i = 0; i < portals.size(); i++) {
                        // Portal i is drawn one row below the header, at 62 + i*18 before
                        // scrolling, on the same row as its toggle buttons.
                        int rowY = portalHeaderY + DETAIL_ROW_HEIGHT + i * DETAIL_ROW_HEIGHT;
                        if (rowY >= contentTop && rowY < contentAreaBottom()) {
                            g.drawString(this.font, portals.get(i).name(),
                                    this.leftPos + CONTENT_X + 8, rowY + 4, 0xFFFFFF, false);
                        }
                    }
                }
            }
        } else {
            // The hint sits at imageHeight-38 = 162, between the content window's bottom (150) and
            // the footer buttons (176).
            g.drawString(this.font,
                    Component.translatable("gui.metrocard.cloud_station.hint"),
                    this.leftPos + CONTENT_X, this.topPos + this.imageHeight - 38, 0xCCCCCC, false);
        }

        // Drawn last so tooltips overlay all text drawn above.
        this.renderTooltip(g, mouseX, mouseY);
    }
}
