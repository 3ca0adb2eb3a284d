import javax.microedition.lcdui.Graphics;

public abstract class Painter
{
    /**
     * Defaults to 1. ItemContainer adds it to its scroll margin.
     */
    public int priority;
    
    public Painter() {
        this.priority = 1;
    }
    
    public abstract void paint(final int x, final int y, final int width, final int height, final Graphics graphics);
}
