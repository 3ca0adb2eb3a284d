/*
 * Performs one service call per start, chosen by the action string set in the constructor. start
 * stores the user details, session and forwarding target in fields and launches run on a new
 * thread. run switches screens through midlet.display, blocks on one RpcClient call, and then
 * shows a confirmation, a result form or an error. commandAction handles the Back command on the
 * credit form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

/**
 * Runs one network task per start call on its own thread, chosen by action: "Register", "Edit",
 * "credit", "ff" or "mark".
 */
public class RegisterWorker implements Runnable, CommandListener {
    // Commands
    public Command okCommand = new Command("OK", Command.OK, 1);
    public Command backCommand = new Command("Back", Command.BACK, 2);
    public MenuMidlet midlet = null;
    public RpcClient session = null;
    public Details userData = null;
    /**
     * Passed to markRead in the mark action.
     */
    public String number = null;
    public String action = null;
    public String extra = null;
    private RecordStore inboxStore = null;
    private RecordStoreHelper storeManager = null;
    /**
     * Recipient used by the ff action.
     */
    private String forwardTo = null;

    public RegisterWorker(MenuMidlet midlet,String number,String action, RecordStoreHelper storeManager,RecordStore inboxStore) {
        this.inboxStore = inboxStore;
        this.storeManager = storeManager;
        this.midlet = midlet;
        this.action = action;
        this.number = number;
    }

    /**
     * Each call overwrites the shared fields and then starts a new thread that reads them.
     */
    public void start(final Details userData,final RpcClient session,String forwardTo,String err) {
        this.userData = userData;
        this.session = session;
        this.extra = err;
        this.forwardTo = forwardTo;

        new Thread(this).start();
    }

    /**
     * OK and Back both return to the main screen; any exception is only printed.
     */
    public void commandAction(Command command, Displayable displayable) {
        try {
            if (command == okCommand) {
                midlet.showMainScreen();
            }
            else if (command == backCommand) {
                midlet.showMainScreen();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs off the UI thread so the blocking session calls do not freeze the screen. A failed call
     * shows an error and goes back to the screen the task started from; a failed mark stays
     * silent.
     */
    public void run() {
        // Captured before any screen change, so that error screens can return to where the user
        // started.
        Displayable previous = midlet.display.getCurrent();
        try {
            if (action.equals("Register") || action.equals("Edit")) {
                String currentProgress = "";
                String displayMessage = "";

                if (action.equals("Register")) {
                    currentProgress = "Registering...";
                    displayMessage = "Registered";
                }
                else {
                    currentProgress = "Updating...";
                    displayMessage = "Updated";
                }

                // The progress form is shown before register blocks, so the user sees it while
                // waiting.
                Form loadingForm = new Form("G-TEXT", Theme.mainScreenStyle);
                loadingForm.addItemWithStyle(new TextItem(null, currentProgress),
                        Theme.progressStyle);
                loadingForm.addItemWithStyle(new TextItem(null, " Please wait."),
                        Theme.progressStyle);
                midlet.display.setCurrent(loadingForm);

                // Register and Edit both use register; only the progress and result texts differ.
                boolean result = session.register(userData.mobile,
                        userData.name, userData.surname, userData.email);

                if (result) {
                    // The user data is reloaded before the main screen is shown, so the main
                    // screen reflects the new registration.
                    midlet.showConfirmation(displayMessage);
                    midlet.loadUserData();
                    midlet.showMainScreen();
                    // Polling starts here only after a first registration; for an existing user,
                    // startup already started it.
                    if (action.equals("Register")) {
                    	new MessagePoller(session,midlet,userData,storeManager,inboxStore);
                    }
                }
                else {
                    midlet.showError("Registration failed. Please try again.", previous);
                }
            }
            else if (action.equals("credit")) {

                Form loadingForm = new Form("G-TEXT", Theme.mainScreenStyle);
                int count = session.getCount(userData.mobile);
                // Integer division: a count of 175 shows 3 credits.
                loadingForm.addItemWithStyle(new TextItem(null,
                        "You have " + (count / 50) + " available Credits."),Theme.labelStyle);
                loadingForm.addItemWithStyle(new TextItem(null,
                        "To top-up for £1.50=30 Credits text TOPUP to 12345"),
                    Theme.labelStyle);

                // Back goes through commandAction, which returns to the main screen.
                loadingForm.addCommand(backCommand);
                loadingForm.setCommandListener(this);
                midlet.display.setCurrent(loadingForm);
            }
            else if (action.equals("ff")) {
                Form ff = new Form("G-TEXT", Theme.mainScreenStyle);
                ff.addItemWithStyle(new TextItem(null, "Forwarding to " +
                        forwardTo), Theme.labelStyle);
                midlet.display.setCurrent(ff);

                boolean success2 = session.invite(forwardTo,
                        userData.name);
                if (success2) {
                    midlet.showConfirmation("Done!");
                    midlet.showMainScreen();
                }
                else {
                    midlet.showError("Forwarding failed. Please try again.", previous);
                }
            }
            else if (action.equals("mark")) {
                // The result is ignored and no screen changes.
                session.markRead(number);
            }
        }
        catch (Exception ex) {
            // Exceptions from any branch reach this handler, including those thrown while building
            // forms.
            if (!action.equals("mark")) {
                midlet.showError("The service could not be reached. Please try again.", previous);
            }
        }
    }


}
