import javax.microedition.lcdui.Graphics;

public abstract class Painter
{
    /**
     * The border width, 1 by default. ItemContainer adds it to its scroll margin.
     */
    public int width;
    
    public Painter() {
        this.width = 1;
    }
    
    public abstract void paint(final int x, final int y, final int width, final int height, final Graphics graphics);
}
