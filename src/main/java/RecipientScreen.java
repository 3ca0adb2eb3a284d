import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Takes one more number for a new message. OK goes back to a new address box holding its numbers
 * and this one, joined by ";"; Cancel goes back to the address box as it was.
 */
public class RecipientScreen extends TextBoxScreen implements CommandListener
{
    private MenuMidlet midlet;

    public RecipientScreen(MenuMidlet midlet)
    {
        super("Add recipient", "", 100, TextField.ANY, Theme.inputStyle);
        this.midlet = midlet;
        addCommand(Theme.cancelCommand);
        addCommand(Theme.okCommand);
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if (command == Theme.okCommand) {

            String addresses = midlet.addressBox.getText();

            if (addresses == null || addresses.length() == 0)
                midlet.showAddressScreen(getText());
            else
                midlet.showAddressScreen(addresses + ";" + getText());

        } else {

            midlet.display.setCurrent(midlet.addressBox);
        }
    }
}
