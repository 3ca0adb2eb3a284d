/*
 * A text item with an optional image placed left, right, above, below or centred. layoutContent
 * measures the icon, stores its width, height and vertical offset, and grows the content size to
 * fit. paintContent reads those stored values to draw the icon and shift the text, so layout must
 * run before painting. applyStyle can set the alignment and load the icon from the style, and
 * setIcon marks the layout invalid so the next pass measures the new image.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconItem extends TextItem {

    /**
     * Null means the item lays out and paints as plain text.
     */
    public Image icon;

    /**
     * Holds a Graphics anchor constant; applyStyle maps style values 0 to 4 onto it.
     */
    private int iconAlign = Graphics.LEFT;

    private int iconHeight;
    private int iconWidth;
    /**
     * Downward shift applied to the text when a side icon is taller than the text, so both are
     * vertically centred.
     */
    private int iconOffset;

    public IconItem(String text, Image image, Style style) {
        super(null, text, 1, style);

        if (image != null) {
            setIcon(image);
        }
    }

    public String getTypeName() {
        return "icon";
    }

    public void layoutContent(int targetWidth, int targetHeight) {
        if (icon == null) {
            super.layoutContent(targetWidth, targetHeight);
            return;
        }
        iconWidth = icon.getWidth();
        iconHeight = icon.getHeight();

        if (iconAlign == Graphics.LEFT || iconAlign == Graphics.RIGHT) {
            // For side icons gapY is added as spacing: a 16px icon with gapY 2 reserves 18px, and
            // the text is laid out in targetWidth minus 18.
            iconWidth += gapY;

            int noiconWidth = targetWidth - iconWidth;

            super.layoutContent(noiconWidth,  targetHeight - iconWidth);

            if (iconHeight > contentHeight) {
                // With a 20px icon and 12px of text, the offset is 4 and the content height
                // becomes 20.
                iconOffset = (iconHeight - contentHeight) / 2;
                contentHeight = iconHeight;
            }
            else {
                iconOffset = 0;
            }
            // When the item expands, the text area takes the whole remaining width so a right icon
            // sits at the far edge.
            if (expandWidth && iconAlign == Graphics.RIGHT) {
                contentWidth = noiconWidth;
            }
            contentWidth += iconWidth;
        }
        else {
            // For top, bottom and centred icons gapX is added to the icon height, and the icon
            // stacks with the text instead of sitting beside it.
            iconHeight += gapX;
            super.layoutContent(targetWidth, targetHeight);
            contentHeight += iconHeight;
            if (iconWidth > contentWidth) {
                contentWidth = iconWidth;
            }
        }
    }

    public void paintContent(int x, int y1, int x2, int y2, Graphics graphics) {
        if (icon != null) {
            if (iconAlign == Graphics.LEFT) {
                // The text is then moved right by the reserved icon width and down by iconOffset.
                graphics.drawImage(icon, x, y1, Graphics.TOP | Graphics.LEFT);
                x += iconWidth;
                x2 += iconWidth;
                y1 += iconOffset;
            }
            else if (iconAlign == Graphics.RIGHT) {
                // Anchored by its right edge at x plus contentWidth, the icon ends at the far side
                // of the content box.
                graphics.drawImage(icon, x + contentWidth, y1, Graphics.TOP | Graphics.RIGHT);
                y2 -= iconWidth;
                y1 += iconOffset;
            }
            else if (iconAlign == Graphics.TOP) {
                int midX = x2 + ((y2-x2)/2);
                graphics.drawImage(icon, midX, y1, Graphics.HCENTER | Graphics.TOP);
                y1 += iconHeight;
            }
            else if (iconAlign == Graphics.BOTTOM) {
                int midX = x2 + ((y2-x2)/2);
                int bottomY = y1 + contentHeight;
                // The icon is anchored by its bottom edge at the end of the content height, so the
                // text keeps its starting y.
                graphics.drawImage(icon, midX, bottomY, Graphics.HCENTER | Graphics.BOTTOM);
            }
            else {
                int midX = x2 + ((y2-x2)/2);
                int midY = y1 + contentHeight / 2;
                graphics.drawImage(icon, midX, midY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        super.paintContent(x, y1, x2, y2, graphics);
    }

    /**
     * Unknown alignment values leave the current alignment in place. If the icon source fails to
     * load or yields null, the current icon is kept.
     */
    public void applyStyle(Style style) {
        super.applyStyle(style);

        // 7: icon alignment
        Integer iconAlignValue = style.getIntValue(7);
        if (iconAlignValue != null) {
            switch (iconAlignValue.intValue()) {
            case 0:
                iconAlign = Graphics.LEFT;
                break;
            case 1:
                iconAlign = Graphics.RIGHT;
                break;
            case 2:
                iconAlign = Graphics.TOP;
                break;
            case 3:
                iconAlign = Graphics.BOTTOM;
                break;
            case 4:
                iconAlign = Graphics.HCENTER | Graphics.VCENTER;
                break;
            }
        }

        // 6: icon image source
        String iconSrc = style.getStringValue(6);

        if (iconSrc != null) {
            if (parent instanceof ItemContainer) {
                // The container fills in its index token so one style can load a different image
                // for each item.
                iconSrc = ((ItemContainer)parent).replaceIndexToken(iconSrc, this);
            }

            try {
                Image image = Theme.loadImage(iconSrc, this, true);
                if (image != null) {
                    icon = image;
                }
            }
            catch (IOException ioex) {
            }
        }
    }

    /**
     * Clearing valid forces a new layout, which measures the new image.
     */
    public void setIcon(Image icon) {
        valid = false;
        this.icon = icon;
    }
}
