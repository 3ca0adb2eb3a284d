/*
 * A round-rectangle Background that fills its area in one colour, then draws a border in a second
 * colour over the fill's edge.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Fills a round rectangle in one colour and draws its border, width pixels wide, in another.
 */
public class BorderPaint extends Background
{
    private final int color;
    private final int arcWidth;
    private final int arcHeight;
    private final int borderColor;

    public BorderPaint(int color, int arcWidth, int arcHeight, int borderColor, int borderWidth)
    {
        this.color = color;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
        this.borderColor = borderColor;
        width = borderWidth;
    }

    public void paint(int x, int y, int w, int h, Graphics g)
    {
        g.setColor(color);
        g.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
        g.setColor(borderColor);

        // Each pass draws one ring, inset by i on every side. drawRoundRect covers w + 1 pixels,
        // hence the -1. For example, with width 2 and w 10, ring 0 starts at x with width 9 and
        // ring 1 at x + 1 with width 7.
        for (int i = 0; i < width; i++)
            g.drawRoundRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i, arcWidth, arcHeight);
    }
}
