import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Shows alerts in turn with the screen changes asked for before them, so that an alert appears over
 * the screen that is current by then. Over another alert, it goes where that one was going.
 */
public class AlertHost
{
    private Display display;
    private Displayable beneath;

    public AlertHost(Display display)
    {
        this.display = display;
    }

    public void show(Alert alert)
    {
        showAlert(alert, null);
    }

    /**
     * Shows the alert, then goes to next, or with a null next back to the current screen.
     */
    public void showAlert(final Alert alert, final Displayable next)
    {
        display.callSerially(new Runnable() {

            public void run()
            {
                Displayable current = display.getCurrent();

                if (next != null)
                    beneath = next;
                else if (!(current instanceof Alert))
                    beneath = current;

                display.setCurrent(alert, beneath);
            }
        });
    }
}
