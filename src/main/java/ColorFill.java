/*
 * Background that paints one solid colour, filling a rectangle one pixel wider and taller than the
 * given width and height.
 */
import javax.microedition.lcdui.Graphics;

public class ColorFill extends Background
{
    private final int color;
    
    public ColorFill(final int color) {
        this.color = color;
    }
    
    public void paint(final int x, final int y, final int width, final int height, final Graphics graphics) {
        graphics.setColor(this.color);
        graphics.fillRect(x, y, width + 1, height + 1);
    }
}
