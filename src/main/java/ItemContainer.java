/*
 * Children are kept in an ItemList, copied into visibleItems by layoutContent, and painted top to
 * bottom from that copy by paintContent. Focus lives in focusIndex and focusedItem. focusItem
 * swaps styles between the old and new child and adjusts scrollOffset, and handleKey, moveFocus,
 * removeItem and layoutContent's auto-focus all go through it. Changes set valid to false, so a
 * focus request made while autoFocus is set waits in pendingIndex until the next layout. When the
 * parent focuses or unfocuses the container, replaceStyle and attachStyle pass that on to the
 * focused child.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Vertical stack of child items with one focused child. When clipped, children are scrolled by
 * scrollOffset so the focus stays between anchorY and limitY.
 */
public class ItemContainer extends Item
{
    public ItemList children;
    /**
     * Copy of the children taken by layoutContent. paintContent, moveFocus and getItems (when
     * valid) read it, so children added since the last layout are not painted or navigated until
     * the next one.
     */
    public Item[] visibleItems;
    /**
     * -1 means no child is focused.
     */
    public int focusIndex;
    public boolean autoFocus;
    public Style focusedStyle;
    /**
     * The style the focused child had before focusedStyle replaced it; it is restored when focus
     * leaves that child.
     */
    public Style unfocusedStyle;
    public Item focusedItem;
    /**
     * Index from which auto-focus starts searching at the next layout; it is reset to 0 when past
     * the end.
     */
    public int pendingIndex;
    private int pageMode;
    private int pageSize;
    private int pageCount;
    private boolean clipped;
    public int anchorY;
    public int limitY;
    /**
     * Added to every child's y when painting, so negative values move the content up.
     */
    public int scrollOffset;
    private int stepSize;
    
    public ItemContainer(final boolean autoFocus) {
        this(null, autoFocus, null, -1, -1);
    }
    
    public ItemContainer(final boolean autoFocus, final Style style) {
        this(null, autoFocus, style, -1, -1);
    }
    
    public ItemContainer(final String label, final boolean autoFocus, final Style style, final int top, final int bottom) {
        super(label, 0, 3, style);
        this.focusIndex = -1;
        this.pageMode = 0;
        this.children = new ItemList();
        this.autoFocus = autoFocus;
        // The theme's focused style is used only when no focused style has been set yet.
        if (this.focusedStyle == null) {
            this.focusedStyle = Theme.focusedStyle;
            // stepSize is the focused style's offsets plus one painter's width. Offsets 2 and 3
            // with a painter of width 1 give 6; this is the extra margin when scrolling back
            // up.
            this.stepSize = this.focusedStyle.insetTop + this.focusedStyle.paddingTop;
            if (this.focusedStyle.overlay != null) {
                this.stepSize += this.focusedStyle.overlay.width;
            }
            else if (this.focusedStyle.background != null) {
                this.stepSize += this.focusedStyle.background.width;
            }
        }
        this.layoutFlags |= 0x100;
        this.setAnchor(top, bottom);
    }
    
    public void setAnchor(final int top, final int bottom) {
        // Both bounds are pulled inwards by the container's insets, so top 40 with insetTop 4
        // gives anchorY 44. Passing -1 as top, as the two short constructors do, turns clipping
        // off.
        this.anchorY = top + this.insetTop;
        this.limitY = bottom - this.insetBottom;
        this.clipped = (top != -1);
    }
    
    public void addItem(final Item item) {
        // The clip box and focusX are reset. A focusX of -9999 marks a child with no inner focus
        // area yet, which focusItem and handleKey check for.
        item.clipBottom = 0;
        item.clipTop = 0;
        item.focusX = -9999;
        item.parent = this;
        this.children.add(item);
        // Only the first change after a layout calls invalidate; later changes find valid already
        // false.
        if (this.valid) {
            this.valid = false;
            this.invalidate();
        }
    }
    
    public Item removeItem(final int index) {
        final Item item = (Item)this.children.removeAt(index);
        // The array holds the children after removal, so indices past the removed one have already
        // shifted down by one.
        final Item[] array = (Item[])this.children.toArray(new Item[this.children.size()]);
        for (int i = 0; i < array.length; ++i) {
            final Item child = array[i];
            child.focusX = -9999;
            child.clipBottom = 0;
            child.clipTop = 0;
        }
        // Removing the focused child moves focus to the first focusable child left. If none is
        // focusable, the focus is cleared and autoFocus defers it to the next layoutContent.
        if (index == this.focusIndex) {
            boolean found = false;
            for (int i = 0; i < array.length; ++i) {
                final Item candidate = array[i];
                if (candidate.itemType != 0) {
                    this.focusItem(i, candidate);
                    found = true;
                    break;
                }
            }
            if (!found) {
                this.autoFocus = true;
                this.focusIndex = -1;
                this.focusedItem = null;
            }
        }
        else if (index < this.focusIndex) {
            // Keeps focusIndex on the same child: with focus on 3, removing child 1 leaves focus
            // on 2.
            --this.focusIndex;
        }
        // Any removal scrolls the content back to the top.
        this.scrollOffset = 0;
        if (this.valid) {
            this.valid = false;
            this.invalidate();
        }
        return item;
    }
    
    public int getItemCount() {
        return this.children.size();
    }
    
    public Item[] getItems() {
        // When not valid this returns a fresh copy of the children; otherwise it returns the array
        // from the last layout.
        if (!this.valid) {
            return (Item[])this.children.toArray(new Item[this.children.size()]);
        }
        return this.visibleItems;
    }
    
    public void focusItem(final int pendingIndex, final Item focusedItem) {
        // While autoFocus and not valid, the index is only remembered in pendingIndex and applied
        // during the next layoutContent.
        if (this.autoFocus && !this.valid) {
            this.pendingIndex = pendingIndex;
            return;
        }
        // Refocusing the current child does nothing as long as it still reports attached.
        if (pendingIndex == this.focusIndex && focusedItem.attached) {
            return;
        }
        // The previous child gets back the style saved when it was focused, or the theme's default
        // style if none was saved.
        if (this.focusedItem != null) {
            if (this.unfocusedStyle != null) {
                this.focusedItem.attachStyle(this.unfocusedStyle);
            }
            else {
                this.focusedItem.attachStyle(Theme.defaultStyle);
            }
        }
        // replaceStyle returns the child's prior style. Keeping it in unfocusedStyle lets the next
        // focus change restore it, so unfocusedStyle always belongs to the current focusedItem.
        this.unfocusedStyle = focusedItem.replaceStyle(this.focusedStyle);
        this.focusIndex = pendingIndex;
        this.focusedItem = focusedItem;
        // The focus rectangle and scrolling are computed only when the container's own clipTop and
        // clipBottom differ.
        if (this.clipTop != this.clipBottom) {
            // The container's focus rectangle is relative to its content origin. It is the child's
            // own inner focus area when the child has one, otherwise the child's clip box and
            // preferred size.
            if (focusedItem.focusX != -9999) {
                this.focusX = focusedItem.contentX - this.contentX + focusedItem.focusX;
                this.focusWidth = focusedItem.focusWidth;
                this.focusY = focusedItem.contentY - this.contentY + focusedItem.focusY;
                this.focusHeight = focusedItem.focusHeight;
            }
            else {
                this.focusX = focusedItem.clipLeft - this.contentX;
                this.focusWidth = focusedItem.prefWidth;
                this.focusY = focusedItem.clipTop - this.contentY;
                this.focusHeight = focusedItem.prefHeight;
            }
            if (this.clipped) {
                // scroll so that the newly focused item is visible
                final int clipTop = focusedItem.clipTop;
                final int clipBottom = focusedItem.clipBottom;
                int delta = 0;
                // If the child ends below limitY, content shifts up by the overshoot. If that
                // pushes its top above anchorY, the top is aligned instead plus 10. With limitY
                // 200, anchorY 50, top 60 and bottom 230, delta goes -30 then 0.
                if (clipBottom > this.limitY) {
                    delta = this.limitY - clipBottom;
                    if (clipTop + delta < this.anchorY) {
                        delta = this.anchorY - clipTop + 10;
                    }
                }
                else if (clipTop < this.anchorY) {
                    if (pendingIndex == 0) {
                        delta = -1 * this.scrollOffset;
                    }
                    else {
                        delta = this.anchorY - clipTop + this.stepSize;
                    }
                }
                this.scrollOffset += delta;
            }
        }
        // Every path that gets here leaves the container invalid, so getItems returns a fresh copy
        // and later focus requests with autoFocus set are deferred.
        this.valid = false;
    }
    
    public void layoutContent(final int width, final int height) {
        final Item[] visibleItems = (Item[])this.children.toArray(new Item[this.children.size()]);
        this.visibleItems = visibleItems;
        // A remembered index past the end, such as 5 with 3 children, restarts the auto-focus
        // search at 0.
        if (this.autoFocus && this.pendingIndex >= visibleItems.length) {
            this.pendingIndex = 0;
        }
        int maxWidth = 0;
        int totalHeight = 0;
        boolean hasFocusable = false;
        for (int i = 0; i < visibleItems.length; ++i) {
            final Item item = visibleItems[i];
            int prefWidth = item.getPrefWidth(width, height);
            int prefHeight = item.getPrefHeight(width, height);
            if (item.itemType != 0) {
                hasFocusable = true;
            }
            // Auto-focus takes the first focusable child at or after pendingIndex. autoFocus is
            // cleared first, because while it is set and valid is false, focusItem would only
            // store the index again.
            if (this.autoFocus && i >= this.pendingIndex && item.itemType != 0) {
                this.autoFocus = false;
                this.focusItem(i, item);
                // Sizes are measured again because focusing has applied focusedStyle to the child.
                prefHeight = item.getPrefHeight(width, height);
                prefWidth = item.getPrefWidth(width, height);
            }
            if (prefWidth > maxWidth) {
                maxWidth = prefWidth;
            }
            // Every child adds its height plus gapX, the last one included, so heights 20 and 30
            // with gapX 2 give 54.
            totalHeight += prefHeight + this.gapX;
        }
        // With no focusable child the container reports itemType 0, the same value this class uses
        // to skip its own non-focusable children.
        if (!hasFocusable) {
            this.itemType = 0;
        }
        else {
            this.itemType = 3;
        }
        this.contentHeight = totalHeight;
        this.contentWidth = maxWidth;
    }
    
    public void paintContent(final int x, final int y, final int left, final int right, final Graphics graphics) {
        // Painting starts scrollOffset below y and steps down by prefHeight plus gapX, matching
        // the heights summed in layoutContent.
        int itemY = y + this.scrollOffset;
        final Item[] visibleItems;
        // Only the array reference is read under the children lock; layoutContent replaces the
        // array rather than changing it.
        synchronized (this.children) {
            visibleItems = this.visibleItems;
        }
        int rightEdge = right;
        // Items that are neither centred nor right-aligned get the content width as their right
        // edge instead of the caller's.
        if (!this.centered && !this.rightAligned) {
            rightEdge = left + this.contentWidth;
        }
        for (int i = 0; i < visibleItems.length; ++i) {
            final Item item = visibleItems[i];
            item.paint(x, itemY, left, rightEdge, graphics);
            itemY += item.prefHeight + this.gapX;
        }
    }
    
    public String getTypeName() {
        return "container";
    }
    
    public boolean handleKey(final int keyCode, final int gameAction) {
        // An empty container never consumes keys.
        if (this.children.size() == 0) {
            return false;
        }
        if (this.focusedItem != null) {
            final Item focusedItem = this.focusedItem;
            // The focused child sees the key first. If it consumes the key, content scrolls so the
            // child's inner focus area stays between anchorY and limitY.
            if (focusedItem.handleKey(keyCode, gameAction)) {
                // For example, contentY 180, focusY 10 and focusHeight 20 end at 210; with limitY
                // 200 the content moves up by 10.
                if (this.clipped && focusedItem.focusX != -9999) {
                    if (focusedItem.contentY + focusedItem.focusY + focusedItem.focusHeight > this.limitY) {
                        this.scrollOffset -= focusedItem.contentY + focusedItem.focusY + focusedItem.focusHeight - this.limitY;
                    }
                    else if (focusedItem.contentY + focusedItem.focusY < this.anchorY) {
                        this.scrollOffset += this.anchorY - (focusedItem.contentY + focusedItem.focusY);
                    }
                }
                return true;
            }
        }
        boolean moveFocus = false;
        // Keypad digits 6, 8, 4 and 2, which map to these game actions, are not used for
        // navigation.
        if ((gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) || (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8)) {
            // In page mode, DOWN first tries to jump a whole page, unless the current page is the
            // last. Offset pageSize - 1 plus moveFocus's own step of one lands pageSize children
            // ahead.
            if (gameAction == Canvas.DOWN && this.pageMode != 0 && this.focusIndex / this.pageSize < this.pageCount - 1) {
                moveFocus = this.moveFocus(true, this.pageSize - 1);
            }
            if (!moveFocus) {
                moveFocus = this.moveFocus(true, 0);
            }
            // When no further child can take focus but the content still reaches below limitY, the
            // key scrolls up 10 pixels instead and still counts as handled.
            if (!moveFocus && this.clipped && this.clipBottom + this.scrollOffset > this.limitY) {
                this.scrollOffset -= 10;
                moveFocus = true;
            }
        }
        else if ((gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4) || (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2)) {
            if (gameAction == Canvas.UP && this.pageMode != 0 && this.focusIndex / this.pageSize > 0) {
                moveFocus = this.moveFocus(false, -(this.pageSize - 1));
            }
            if (!moveFocus) {
                moveFocus = this.moveFocus(false, 0);
            }
            // Scrolling back moves 10 pixels at a time and stops at 0, so an offset of -4 becomes
            // 0, not 6.
            if (!moveFocus && this.clipped && this.scrollOffset < 0) {
                if ((this.scrollOffset += 10) > 0) {
                    this.scrollOffset = 0;
                }
                moveFocus = true;
            }
        }
        // True tells the caller that the key either moved focus or scrolled.
        return moveFocus;
    }
    
    private boolean moveFocus(final boolean forward, int offset) {
        if (this.visibleItems == null) {
            return false;
        }
        // The start index is clamped first. The loop then always moves at least one step before it
        // tests a child.
        int index = this.focusIndex + offset;
        if (index > this.visibleItems.length) {
            index = this.visibleItems.length - 2;
        }
        if (index < 0) {
            index = 1;
        }
        Item item = null;
        // wrapping around is only allowed when the content is scrolled to its end
        boolean wrap = this.clipped;
        if (wrap) {
            if (forward) {
                // Forward wrapping needs the content bottom to be within limitY; backward wrapping
                // needs the offset to be 0.
                wrap = (this.scrollOffset + this.prefHeight <= this.limitY);
            }
            else {
                wrap = (this.scrollOffset == 0);
            }
        }
        // Children with itemType 0 are stepped over; with focus on 2, child 3 of type 0 and child
        // 4 focusable, focus lands on 4. continue jumps to the while test, which reads the child
        // at the new index. break leaves item at the last child read, or null, and the check below
        // rejects it. wrap is cleared on the first wrap, so a second pass over a list with no
        // focusable child ends the loop.
        do {
            if (forward) {
                if (++index < this.visibleItems.length) {
                    continue;
                }
                if (!wrap) {
                    break;
                }
                wrap = false;
                index = 0;
            }
            else {
                if (--index >= 0) {
                    continue;
                }
                if (!wrap) {
                    break;
                }
                wrap = false;
                index = this.visibleItems.length - 1;
            }
        } while ((item = this.visibleItems[index]).itemType == 0);
        if (item != null && item.itemType != 0) {
            this.focusItem(index, item);
            return true;
        }
        return false;
    }
    
    public int getFocusIndex() {
        return this.focusIndex;
    }
    
    public void applyStyle(final Style style) {
        this.applyStyleAndReset(style, false);
    }
    
    public void applyStyleAndReset(final Style style, final boolean reset) {
        // super.applyStyle runs first. With reset true, the background, overlay and borderWidth it
        // set are discarded again.
        super.applyStyle(style);
        if (reset) {
            this.background = null;
            this.overlay = null;
            this.borderWidth = 0;
        }
        final Style childStyle;
        // The style's entry at 1 replaces focusedStyle, and stepSize is recomputed the same way as
        // in the constructor.
        if ((childStyle = (Style)style.styleAt(1)) != null) {
            this.focusedStyle = childStyle;
            this.stepSize = this.focusedStyle.insetTop + this.focusedStyle.paddingTop;
            if (this.focusedStyle.overlay != null) {
                this.stepSize += this.focusedStyle.overlay.width;
            }
            else if (this.focusedStyle.background != null) {
                this.stepSize += this.focusedStyle.background.width;
            }
        }
        // Applying any style turns page mode off.
        this.pageMode = 0;
    }
    
    public String replaceIndexToken(String text, final Item item) {
        final int index;
        if ((index = text.indexOf("%INDEX%")) != -1) {
            // Only the first %INDEX% is replaced, and 7 is the token length; "Row %INDEX%" for the
            // third child gives "Row 2".
            text = new StringBuffer().append(text.substring(0, index)).append(this.children.indexOf(item)).append(text.substring(index + 7)).toString();
        }
        return text;
    }
    
    public Style replaceStyle(final Style style) {
        // The container passes focus on to a child and returns that child's style. With no
        // children, or no focusable one, focusedStyle is applied to the container itself.
        if (this.children.size() == 0) {
            return super.replaceStyle(this.focusedStyle);
        }
        this.attached = true;
        // If nothing was focused yet, the first child whose itemType is not 0 is chosen.
        if (this.focusIndex == -1) {
            final Item[] items = this.getItems();
            for (int i = 0; i < items.length; ++i) {
                if (items[i].itemType != 0) {
                    this.focusIndex = i;
                    break;
                }
            }
            if (this.focusIndex == -1) {
                return super.replaceStyle(this.focusedStyle);
            }
        }
        final Item item = (Item)this.children.get(this.focusIndex);
        this.focusItem(this.focusIndex, item);
        this.attached = true;
        // When the focused child has no commands of its own but the container has some, the
        // container is registered with its screen while focused. attachStyle unregisters it.
        if (item.commands == null && this.commands != null) {
            final Screen screen;
            if ((screen = this.getScreen()) != null) {
                screen.registerContainer(this);
            }
        }
        return item.style;
    }
    
    public void attachStyle(final Style style) {
        // Without children or a focused index, the container restores its own style. Otherwise the
        // focused child gets back its saved style and stays recorded as focused.
        if (this.children.size() == 0 || this.focusIndex == -1) {
            super.attachStyle(style);
            return;
        }
        this.attached = false;
        final Item item = (Item)this.children.get(this.focusIndex);
        item.attachStyle(this.unfocusedStyle);
        this.attached = false;
        if (item.commands == null && this.commands != null) {
            final Screen screen;
            if ((screen = this.getScreen()) != null) {
                screen.unregisterContainer(this);
            }
        }
    }
    
    public boolean isFocusable() {
        if (this.focusedItem != null) {
            // The container is focusable when its focused child is, or when that child's
            // background reports active.
            boolean focusable = this.focusedItem.isFocusable();
            if (this.focusedItem.background != null) {
                focusable |= this.focusedItem.background.isActive();
            }
            return focusable;
        }
        return false;
    }
    
    public void onShow() {
        // Show and hide notifications go to every child that getItems returns, which is the layout
        // copy when valid.
        final Item[] items = this.getItems();
        for (int i = 0; i < items.length; ++i) {
            items[i].onShow();
        }
    }
    
    public void onHide() {
        final Item[] items = this.getItems();
        for (int i = 0; i < items.length; ++i) {
            items[i].onHide();
        }
    }
}
