/*
 * Item that shows wrapped text. layoutContent wraps the text to the available size with TextUtil,
 * caches the lines, and measures the widest line and the total height. paintContent draws those
 * cached lines with the style's font and color, using gapX as the spacing between lines. The item
 * type picks the name used for style lookup: 2 gives "button", 1 gives "a", and anything else
 * gives "p".
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextItem extends Item
{
    public String text;
    public String lines[];
    public Font font;
    public int color;

    public TextItem(String s, String content)
    {
        this(s, content, 0);
    }

    public TextItem(String s, String content, Style itemStyle)
    {
        this(s, content, 0, itemStyle);
    }

    public TextItem(String s, String content, int i)
    {
        this(s, content, i, null);
    }

    public TextItem(String s, String content, int i, Style itemStyle)
    {
        super(s, 0, i, itemStyle);
        text = content;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String s)
    {
        text = s;

        // Clearing the text drops the cached lines; new text keeps the old lines until the next
        // layout, which invalidateParents triggers by marking this item and its ancestors.
        if (s == null)
            lines = null;

        invalidateParents();
    }

    public void paintContent(int i, int j, int k, int l, Graphics g)
    {
        if (text != null) {

            g.setFont(font);
            g.setColor(color);

            int fontHeight = font.getHeight();
            int step = fontHeight + gapX;
            int centerX = 0;

            if (centered)
                centerX = k + (l - k) / 2;

            // Draws the lines cached by the last layoutContent, not the current text.
            for (int n = 0; n < lines.length; n++) {

                String s = lines[n];

                if (rightAligned)
                    g.drawString(s, l, j, Graphics.RIGHT | Graphics.TOP);
                else if (centered)
                    g.drawString(s, centerX, j, Graphics.HCENTER | Graphics.TOP);
                else
                    g.drawString(s, i, j, Graphics.LEFT | Graphics.TOP);

                // following lines start at the left edge
                i = k;
                j += step;
            }

            return;
        } else {

            return;
        }
    }

    public void layoutContent(int i, int j)
    {
        // A font from the style is kept; only a missing one falls back to the default font.
        if (text != null && font == null)
            font = Font.getDefaultFont();

        if (text == null) {

            contentHeight = 0;
            contentWidth = 0;
            return;
        }

        String wrapped[] = TextUtil.wrapText(text, font, i, j);
        int fontHeight = font.getHeight();
        // Height is the line count times font height plus gap, less one trailing gap; for example,
        // 3 lines with font 12 and gap 2 give 3*14-2 = 40.
        contentHeight = wrapped.length * (fontHeight + gapX) - gapX;

        int widest = 0;

        for (int n = 0; n < wrapped.length; n++) {

            int lineWidth = font.stringWidth(wrapped[n]);

            if (lineWidth > widest)
                widest = lineWidth;
        }

        contentWidth = widest;
        lines = wrapped;
    }

    public void applyStyle(Style itemStyle)
    {
        super.applyStyle(itemStyle);
        color = itemStyle.color;
        font = itemStyle.font;
    }

    public String getTypeName()
    {
        if (itemType == 2)
            return "button";

        if (itemType == 1)
            return "a";
        else
            return "p";
    }
}
