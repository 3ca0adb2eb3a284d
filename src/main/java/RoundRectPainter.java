/*
 * A Background that fills the given rectangle in one solid colour, with radX and radY as the
 * corner arc width and height for fillRoundRect.
 */
import javax.microedition.lcdui.Graphics;

public class RoundRectPainter extends Background {
    private final int color;
    private final int radX;
    private final int radY;

    public RoundRectPainter(int color, int radX, int radY) {
        this.color = color;
        this.radX = radX;
        this.radY = radY;
    }

    public void paint(int x, int y, int w, int h, Graphics graphics) {
        graphics.setColor(color);
        graphics.fillRoundRect(x, y, w, h, radX, radY);
    }
}
