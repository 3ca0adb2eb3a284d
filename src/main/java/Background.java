import javax.microedition.lcdui.Graphics;

/**
 * Paints behind an item's content. width is its border width, which Item takes as its border when
 * there is no overlay.
 */
public abstract class Background
{
    public int width;

    public abstract void paint(int x, int y, int w, int h, Graphics g);

    public boolean isActive()
    {
        return false;
    }
}
