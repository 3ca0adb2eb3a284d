import javax.microedition.lcdui.Font;

/**
 * A style: the frame, gaps, layout flags, colour, font and painters that Item.applyStyle copies,
 * plus further values stored under short keys (6 icon source, 7 icon alignment, 1 focused style).
 */
public class Style
{
    /**
     * The value of a flag that a style turns on.
     */
    public static final Integer defaultValue = new Integer(1);

    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public int gapX;
    public int gapY;
    public int layoutFlags;
    public int color;
    public Font font;
    public Background background;
    public Painter overlay;
    public String label;
    private short keys[];
    private Object values[];

    public Style(int insetLeft, int insetRight, int insetTop, int insetBottom,
            int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, int gapX, int gapY,
            int layoutFlags, int color, Font font, Background background, Painter overlay, String label,
            short keys[], Object values[])
    {
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
        this.insetTop = insetTop;
        this.insetBottom = insetBottom;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.gapX = gapX;
        this.gapY = gapY;
        this.layoutFlags = layoutFlags;
        this.color = color;
        this.font = font;
        this.background = background;
        this.overlay = overlay;
        this.label = label;
        this.keys = keys;
        this.values = values;
    }

    /**
     * The value stored under key, or null when the style has none.
     */
    public Object styleAt(int key)
    {
        for (int i = 0; keys != null && i < keys.length; i++)
            if (keys[i] == key)
                return values[i];

        return null;
    }

    public Integer getIntValue(int key)
    {
        return (Integer)styleAt(key);
    }

    public String getStringValue(int key)
    {
        return (String)styleAt(key);
    }
}
