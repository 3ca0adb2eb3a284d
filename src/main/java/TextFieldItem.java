/*
 * FIRE opens the editor and stores it in the editor field. commandAction later reads the string
 * from that same TextBox, so the two calls are tied together only through that field. Any other
 * key goes to TextItem's own handling.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * A focusable text field. FIRE edits its text in the phone's own TextBox: OK keeps what was typed,
 * Cancel leaves the text, and both go back to the field's screen.
 */
public class TextFieldItem extends TextItem implements CommandListener
{
    private int maxSize;
    private int constraints;
    private TextBox editor;

    public TextFieldItem(String label, String text, int maxSize, int constraints)
    {
        this(label, text, maxSize, constraints, null);
    }

    public TextFieldItem(String label, String text, int maxSize, int constraints, Style itemStyle)
    {
        super(label, text, 1, itemStyle);
        this.maxSize = maxSize;
        this.constraints = constraints;
    }

    public boolean isFocusable()
    {
        return true;
    }

    public boolean handleKey(int keyCode, int gameAction)
    {
        // Keys other than FIRE, such as focus moves, fall back to TextItem.
        if (gameAction != Canvas.FIRE)
            return super.handleKey(keyCode, gameAction);

        // The editor's title is contentItem's text when there is one, else label. It opens on the
        // current text, with this field's size limit and input constraints.
        editor = new TextBox(contentItem != null ? contentItem.getText() : label, text, maxSize, constraints);
        editor.addCommand(Theme.okCommand);
        editor.addCommand(Theme.cancelCommand);
        editor.setCommandListener(this);
        Theme.display.setCurrent(editor);
        return true;
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // Only OK copies what was typed. Cancel skips to the same return, so the field keeps its
        // old text.
        if (command == Theme.okCommand)
            setText(editor.getString());

        Theme.display.setCurrent(getScreen());
    }

    public String getText()
    {
        // A null text reads as "", so callers never get null from an empty field.
        return text == null ? "" : text;
    }

    public String getTypeName()
    {
        return "textfield";
    }
}
