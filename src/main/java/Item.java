/*
 * Base class for visual elements: an item has an optional label kept as a child TextItem, a style
 * that sets alignment, insets, border and padding, and abstract hooks that subclasses fill for
 * content size, content drawing and a type name. layout applies a pending style, or resolves one
 * through Theme via init, then measures label and content and decides whether the label sits
 * beside or above the content, caching prefWidth and prefHeight and setting valid. paint lays out
 * first when invalid, then draws label, background, content and overlay in that order.
 * Invalidation marks ancestors invalid and repaints only Theme's current screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class Item
{
    public CommandHandler commandListener;
    public Command command;
    public Style style;

    public String label;
    public int itemType;
    public int focusX = -9999;
    public int clipLeft;
    public int clipTop;
    public int clipRight;
    public int clipBottom;
    public int contentX;
    public int contentY;
    public int focusY;
    public int focusWidth;
    public int focusHeight;
    public int prefWidth;
    public int prefHeight;
    public boolean valid;
    public Screen screen;
    public Item parent;
    public ItemList commands;
    public TextItem contentItem;
    public Style defaultStyle;
    public boolean attached;
    public boolean styleApplied;
    public boolean centered;
    public boolean expandWidth;
    public boolean rightAligned;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int gapX;
    public int gapY;
    public int insetLeft;
    public int insetTop;
    public int insetRight;
    public int insetBottom;
    public int contentWidth;
    public int contentHeight;
    public int innerWidth;
    public int innerHeight;
    public int borderWidth;
    public Background background;
    public Painter overlay;
    public int minWidth;
    public int minHeight;
    public int layoutFlags;
    /**
     * True when the last layout put the label on the same row to the left of the content; paint
     * reads it to place label and content.
     */
    private boolean inlineLayout;

    public Item()
    {
        this((String)null, 0, 0, null);
    }

    public Item(String s, int i, int j, Style itemStyle)
    {
        defaultStyle = Theme.fallbackStyle;

        style = itemStyle;
        layoutFlags = i;
        itemType = j;

        if (s != null && s.length() != 0)
            setLabelText(s);

        // A supplied style is only stored here; styleApplied stays false, so layout applies it on
        // first use.
        if (itemStyle == null) {

            layoutFlags = i;

        } else {

            style = itemStyle;
            styleApplied = false;
        }
    }

    public void setLabelText(String s)
    {
        if (contentItem == null) {

            // The label child is created on first use with the fallback style; its parent is set
            // to this so its setText marks this item and every ancestor invalid.
            contentItem = new TextItem(null, s, defaultStyle);
            contentItem.parent = this;
        }

        contentItem.setText(s);

        if (valid)
            invalidate();

        valid = false;
    }

    public void applyStyle(Style itemStyle)
    {
        valid = false;
        styleApplied = true;
        style = itemStyle;

        // Every style except Theme.defaultStyle replaces the item's own layout flags.
        if (itemStyle != Theme.defaultStyle)
            layoutFlags = itemStyle.layoutFlags;

        // In the low two bits, 3 centers and 2 alone right-aligns; anything else leaves left
        // alignment. For example, flags 0x803 give centered and, through bit 0x800, expandWidth.
        if ((layoutFlags & 3) == 3) {

            centered = true;
            rightAligned = false;

        } else {

            centered = false;

            if ((layoutFlags & 2) == 2)
                rightAligned = true;
            else
                rightAligned = false;
        }

        if ((layoutFlags & 0x800) == 0x800)
            expandWidth = true;
        else
            expandWidth = false;

        background = itemStyle.background;
        overlay = itemStyle.overlay;

        // The overlay's width counts as the border thickness and takes precedence over the
        // background width.
        if (overlay != null)
            borderWidth = overlay.width;
        else if (background != null)
            borderWidth = background.width;
        else
            borderWidth = 0;

        paddingLeft = itemStyle.paddingLeft;
        paddingRight = itemStyle.paddingRight;
        paddingTop = itemStyle.paddingTop;
        paddingBottom = itemStyle.paddingBottom;

        gapX = itemStyle.gapX;
        gapY = itemStyle.gapY;

        insetLeft = itemStyle.insetLeft;
        insetTop = itemStyle.insetTop;
        insetRight = itemStyle.insetRight;
        insetBottom = itemStyle.insetBottom;

        // The label reverts to the fallback style whatever style the item itself receives.
        defaultStyle = Theme.fallbackStyle;

        if (contentItem != null)
            contentItem.applyStyle(defaultStyle);
    }

    /**
     * Lays out with the given limits only when invalid; a valid item returns its cached size even
     * if the limits differ.
     */
    public int getPrefWidth(int i, int j)
    {
        if (!valid)
            layout(i, j);

        return prefWidth;
    }

    public int getPrefHeight(int i, int j)
    {
        if (!valid)
            layout(i, j);

        return prefHeight;
    }

    /**
     * Duplicate commands are ignored; the first command turns a plain item of type 0 into type 1,
     * which TextItem names "a".
     */
    public void addCommand(Command cmd)
    {
        if (commands == null)
            commands = new ItemList();

        if (!commands.contains(cmd)) {

            commands.add(cmd);

            if (itemType == 0)
                itemType = 1;

            if (valid)
                invalidate();
        }
    }

    /**
     * Only a direct ItemContainer parent is marked invalid here, and a repaint is requested only
     * when the item's screen is the one Theme holds as current.
     */
    public void invalidate()
    {
        if (parent instanceof ItemContainer)
            ((ItemContainer)parent).valid = false;

        Screen s = getScreen();

        if (s != null && s == Theme.currentScreen)
            s.repaint();
    }

    /**
     * Marks every ancestor invalid; then, if this item was valid, clears it and runs invalidate
     * for the repaint.
     */
    public void invalidateParents()
    {
        for (Item i = parent; i != null; i = i.parent)
            i.valid = false;

        if (valid) {

            valid = false;
            invalidate();
        }
    }

    /**
     * The item's own screen takes precedence; otherwise the root of the parent chain supplies it,
     * and the result may be null.
     */
    public Screen getScreen()
    {
        if (screen != null)
            return screen;

        if (parent != null) {

            Item i;

            // the screen is held by the topmost ancestor
            for (i = parent; i.parent != null; i = i.parent)
                ;

            return i.screen;
        }

        return null;
    }

    /**
     * Throws IllegalStateException unless the item's screen is a Form; the item is then queued
     * there rather than added, and reaches the form's itemAdder when the form flushes its queue.
     */
    public void registerWithForm()
    {
        Screen s = getScreen();

        if (s instanceof Form && s != null)
            ((Form)s).queueItem(this);
        else
            throw new IllegalStateException();
    }

    public void paint(int x, int y, int left, int right, Graphics g)
    {
        int available = right - left;

        // Layout receives right - x as the width for content and right - left as the row width
        // that caps prefWidth and decides where the label goes.
        if (!valid)
            layout(right - x, available);

        // Records the span this paint covered, from y down by prefHeight between left and right.
        clipLeft = left;
        clipTop = y;
        clipRight = right;
        clipBottom = y + prefHeight;

        if (contentItem != null) {

            // An inline label is drawn first on the left, bounded at right minus prefWidth, and
            // shifts x and left by its width; otherwise it sits above and y moves down by its
            // height.
            if (inlineLayout) {

                contentItem.paint(x, y, left, right - prefWidth, g);

                x += contentItem.prefWidth;
                left += contentItem.prefWidth;

            } else {

                contentItem.paint(x, y, left, right, g);
                y += contentItem.prefHeight;
            }
        }

        int contentLeft = left + insetLeft + borderWidth + paddingLeft;
        int contentRight = right - (insetRight + borderWidth + paddingRight);

        // Alignment offsets x within the original span; for example, with a span of 100 and
        // prefWidth 60, x shifts by 20 when centered or 40 when right-aligned, and by nothing when
        // the item fills the span.
        if (centered && available > prefWidth)
            x += (available - prefWidth) / 2;
        else if (rightAligned && available > prefWidth)
            x += available - prefWidth;

        // The box for background and overlay starts inside the insets; content starts a further
        // border plus padding in, and contentX and contentY keep that origin.
        int boxX = x + insetLeft;
        int boxY = y + insetTop;

        if (background != null)
            background.paint(boxX, boxY, innerWidth, innerHeight, g);

        int innerX = boxX + borderWidth + paddingLeft;
        int innerY = boxY + borderWidth + paddingTop;

        int contentTop = innerY;

        contentX = innerX;
        contentY = innerY;

        paintContent(innerX, innerY, contentLeft, contentRight, g);

        // The overlay is painted after the content, so a border it draws lies on top.
        if (overlay != null)
            overlay.paint(boxX, boxY, innerWidth, innerHeight, g);

        return;
    }

    public final void layout(int i, int j)
    {
        // A stored but unapplied style is applied now; with no style at all, init resolves one
        // through Theme.
        if (style != null && !styleApplied)
            applyStyle(style);
        else if (style == null)
            init();

        int labelWidth = 0;
        int labelHeight = 0;

        if (contentItem != null) {

            if (!contentItem.valid)
                contentItem.layout(i, j);

            labelWidth = contentItem.prefWidth;
            labelHeight = contentItem.prefHeight;
        }

        // The horizontal frame counts both insets, both paddings and the border on each side; for
        // example, insets 2, border 1 and padding 3 give 2+1+3+3+1+2 = 12, so the content is laid
        // out with 12 less in each limit.
        int frameWidth = insetLeft + borderWidth + paddingLeft + paddingRight + borderWidth + insetRight;

        layoutContent(i - frameWidth, j - frameWidth);

        prefWidth = frameWidth + contentWidth;

        int bodyHeight = contentHeight;
        int frameHeight = insetTop + borderWidth + paddingTop + paddingBottom + borderWidth + insetBottom;

        // the label sits beside the content when both fit on one line
        if (prefWidth + labelWidth <= j) {

            prefWidth += labelWidth;
            inlineLayout = true;

            // Label flag 0x200 puts the label back above the content even when it would fit beside
            // it.
            if (contentItem != null && (contentItem.layoutFlags & 0x200) != 0) {

                prefWidth -= labelWidth;
                inlineLayout = false;
                bodyHeight += labelHeight;
            }

            // When the label is beside the content, the row is at least as tall as the label, so
            // the body grows until body plus frame equals labelHeight.
            if (bodyHeight + frameHeight < labelHeight)
                bodyHeight = labelHeight - frameHeight;

        } else {

            inlineLayout = false;
            bodyHeight += labelHeight;
        }

        // expandWidth takes the whole row width j; otherwise the width is only capped at j.
        if (expandWidth)
            prefWidth = j;
        else if (prefWidth > j)
            prefWidth = j;

        prefHeight = bodyHeight + frameHeight;

        // The box excludes insets and label: its width loses labelWidth when the label is beside
        // it, and its height loses labelHeight when the label is above.
        if (inlineLayout) {

            innerWidth = prefWidth - insetLeft - insetRight - labelWidth;
            innerHeight = bodyHeight + frameHeight - insetTop - insetBottom;

        } else {

            innerWidth = prefWidth - insetLeft - insetRight;
            innerHeight = bodyHeight + frameHeight - insetTop - insetBottom - labelHeight;
        }

        valid = true;
    }

    /**
     * Takes the screen from the parent chain or from Theme's current screen. With no style, it
     * names the item by type and applies the style Theme resolves for it; a stored style only
     * supplies the label.
     */
    public void init()
    {
        if (screen == null) {

            if (parent != null)
                screen = getScreen();
            else
                screen = Theme.currentScreen;
        }

        if (style == null) {

            label = getTypeName();
            applyStyle(Theme.resolveStyle(this));

        } else {

            label = style.label;
        }

        styleApplied = true;
    }

    public abstract void layoutContent(int i, int j);
    public abstract void paintContent(int i, int j, int k, int l, Graphics g);
    public abstract String getTypeName();

    public boolean handleKey(int i, int j)
    {
        // Only FIRE fires the command, and only when both a command and a listener are set.
        if (j == Canvas.FIRE && command != null && commandListener != null) {

            commandListener.onCommand(command, this);
            return true;
        }

        return false;
    }

    /**
     * Items are not focusable unless a subclass overrides this.
     */
    public boolean isFocusable()
    {
        return false;
    }

    public void onShow()
    {
    }

    public void onHide()
    {
    }

    /**
     * Applies a new style and returns the old one, marking the item attached. An item with
     * commands is refreshed on its screen. If the item has already been painted with a non-empty
     * clip span, it grows 5 pixels in both clipBottom and prefHeight.
     */
    public Style replaceStyle(Style itemStyle)
    {
        Style previous = style;

        applyStyle(itemStyle);
        attached = true;

        if (commands != null) {

            Screen s = getScreen();

            if (s != null)
                s.refreshItem(this);
        }

        if (clipTop != clipBottom) {

            clipBottom += 5;
            prefHeight += 5;
        }

        return previous;
    }

    /**
     * A null style strips background, overlay and style, so the next layout resolves a style
     * through init. The item is marked detached and, if it has commands, removed from its screen.
     */
    public void attachStyle(Style itemStyle)
    {
        if (itemStyle != null) {

            applyStyle(itemStyle);

        } else {

            background = null;
            overlay = null;
            style = null;
            valid = false;
        }

        attached = false;

        if (commands != null) {

            Screen s = getScreen();

            if (s != null)
                s.removeItem(this);
        }
    }
}
