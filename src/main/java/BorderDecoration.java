import javax.microedition.lcdui.Graphics;

/**
 * Border painter. priority holds the thickness in pixels.
 */
public class BorderDecoration extends Painter
{
    private final int color;

    public BorderDecoration(int rgb, int thickness)
    {
        color = rgb;
        priority = thickness;
    }

    public void paint(int i, int j, int k, int l, Graphics g)
    {
        g.setColor(color);
        g.drawRect(i, j, k, l);

        if (priority > 1) {

            // Each extra pixel of thickness draws another rectangle 1 pixel further in. A
            // thickness of 3 draws the outer rectangle plus insets 2 and 1.
            for (int inset = priority - 1; inset > 0; inset--)
                g.drawRect(i + inset, j + inset, k - 2 * inset, l - 2 * inset);

            return;
        } else {

            return;
        }
    }
}
