import javax.microedition.lcdui.Image;

/**
 * One entry of a ChoiceGroup, which keeps whether it is selected.
 */
public class ChoiceItem extends IconItem
{
    public boolean selected;

    public ChoiceItem(String text, Image image, int choiceType, Style style)
    {
        super(text, image, style);
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void toggle()
    {
        setSelected(!selected);
    }
}
