/*
 * Callback that receives a fired command together with the item it came from.
 */
import javax.microedition.lcdui.Command;

public interface CommandHandler
{
    public abstract void onCommand(Command cmd, Item item);
}
