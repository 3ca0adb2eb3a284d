/*
 * Paints a one-color rectangular frame whose thickness in pixels comes from the inherited width
 * field, drawing nested one-pixel outlines inward.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Border painter. width is its thickness in pixels.
 */
public class BorderDecoration extends Painter
{
    private final int color;

    public BorderDecoration(int rgb, int thickness)
    {
        color = rgb;
        width = thickness;
    }

    public void paint(int i, int j, int k, int l, Graphics g)
    {
        g.setColor(color);
        g.drawRect(i, j, k, l);

        // For width 3 the outline is drawn at offset 0, then 2, then 1, each inner rectangle
        // shrunk by twice its offset; a width of 1 or less draws only the outer outline.
        if (width > 1) {

            for (int inset = width - 1; inset > 0; inset--)
                g.drawRect(i + inset, j + inset, k - 2 * inset, l - 2 * inset);

            return;
        } else {

            return;
        }
    }
}
