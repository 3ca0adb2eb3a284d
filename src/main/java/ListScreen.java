import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * A screen holding one ChoiceGroup. Its Select command shows when the group takes focus and acts
 * on the focused entry.
 */
public class ListScreen extends Screen
{
    public static final Command selectCommand = new Command("Select", Command.SCREEN, 1);

    private ChoiceGroup choices;

    public ListScreen(String title, int listType, Style style)
    {
        super(title, style, true);
        choices = new ChoiceGroup(null, listType, new String[0], null, null, true);
        container.addItem(choices);
    }

    public void append(String text, Image image, Style itemStyle)
    {
        choices.append(text, image, itemStyle);
    }

    public int getSelectedIndex()
    {
        return choices.getSelectedIndex();
    }

    public String getTypeName()
    {
        return "list";
    }
}
