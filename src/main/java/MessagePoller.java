/*
 * Background worker whose mode depends on which constructor is used. The mailbox constructor
 * starts a thread that polls the gateway for new messages every 30 seconds, stores them through
 * RecordStoreHelper and raises alerts. The other constructor starts a thread that asks the gateway
 * for one sent message's status every 60 seconds until it answers 0, recording the status in the
 * store. On its first poll, the mailbox thread also shows the main menu and starts a tracking
 * poller for each stored message whose status is still open. Each mode runs on a separately
 * created Thread.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

public class MessagePoller extends Thread implements CommandListener
{
    public final int maxRetries = 10;
    public Command exitCommand = new Command("Exit", Command.EXIT, 1);

    private RpcClient gateway;
    private Details mailbox;
    private int lastCount = -1;
    private int lastResult = -1;
    private int messageId;
    private RecordStore store;
    private RecordStoreHelper table;
    private MenuMidlet midlet;
    private Thread pollThread;
    private Thread sendThread;
    private boolean pollStarted;
    private boolean sendStarted;
    public String[][] loadedRows;
    public String recipient;
    public String contactName;
    public String messageText;
    public String action;
    public int ackFlag;
    public int stateCode;
    private String[][] messageRows;

    {
        pollThread = null;
        sendThread = null;
        pollStarted = false;
        sendStarted = false;
        store = null;
        table = null;
        stateCode = 7;
        messageId = 0;
        messageRows = null;
    }

    public MessagePoller(RpcClient client, MenuMidlet m, Details detail, RecordStoreHelper rs, RecordStore recordStore)
    {
        gateway = client;
        table = rs;
        store = recordStore;
        midlet = m;
        mailbox = detail;
        startPolling();
    }

    public MessagePoller(RpcClient client, MenuMidlet m, RecordStoreHelper rs, RecordStore recordStore, String to, String name, String body, int id, String act, int ack)
    {
        gateway = client;
        table = rs;
        store = recordStore;
        midlet = m;
        contactName = name;
        messageText = body;
        recipient = to;
        messageId = id;
        action = act;
        ackFlag = ack;
        startSending();
    }

    /**
     * Only the Exit command has an effect, ending the MIDlet; exceptions are printed and ignored.
     */
    public void commandAction(Command cmd, Displayable d)
    {
        try
        {
            if (cmd == exitCommand)
                midlet.notifyDestroyed();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * pollStarted keeps repeated calls from starting a second polling thread.
     */
    public void startPolling()
    {
        if (pollStarted)
            return;

        pollThread = new Thread(new Runnable() {

            private final MessagePoller owner;

            public void run()
            {
                boolean first = true;
                int streak = 0;

                // polls forever, pausing 30 seconds between rounds
                while (true) {

                    boolean ok = owner.poll(first);
                    boolean pause = false;

                    if (ok) {

                        // streak reaches 1 on every success, so both outcomes pause; first is true
                        // only for the opening round.
                        if (++streak >= 1) {

                            pause = true;
                            streak = 0;
                        }

                    } else {

                        streak = 0;
                        pause = true;
                    }

                    if (pause)
                        try
                        {
                            Thread.sleep(30000L);
                        }
                        catch (Exception exception) { }

                    first = false;
                }
            }

            {
                owner = MessagePoller.this;
            }
        });

        pollThread.start();
        pollStarted = true;
    }

    /**
     * sendStarted keeps repeated calls from starting a second status thread.
     */
    public void startSending()
    {
        if (sendStarted)
            return;

        sendThread = new Thread(new Runnable() {

            private final MessagePoller owner;

            public void run()
            {
                boolean reported = false;
                boolean failed = false;
                int streak = 0;

                // retries every 60 seconds until the gateway answers 0
                while (true) {

                    boolean retry = true;
                    // reported becomes true after the first answered round and failed after the
                    // first unanswered one; send uses them so that the pending row and the
                    // status-1 alert happen at most once.
                    int result = owner.send(reported, failed);

                    if (result == -1)
                        failed = true;

                    if (result != -1)
                        reported = true;

                    if (result == 0)
                        return;

                    boolean pause = false;

                    // retry is always true, so every round that does not end the loop sleeps 60
                    // seconds.
                    if (retry) {

                        if (++streak >= 1) {

                            pause = true;
                            streak = 0;
                        }

                    } else {

                        streak = 0;
                        pause = true;
                    }

                    if (pause)
                        try
                        {
                            Thread.sleep(60000L);
                        }
                        catch (Exception exception) { }
                }
            }

            {
                owner = MessagePoller.this;
            }
        });

        sendThread.start();
        sendStarted = true;
    }

    public int send(boolean reported, boolean failed)
    {
        // no answer counts as still waiting
        int i = -1;

        // Action "na" asks for the state by recipient, contact and text, while any other action
        // goes to getStatus; a thrown exception leaves i at -1.
        try {

            if (action.equals("na"))
                i = gateway.getMessageState(recipient, contactName, messageText);
            else
                i = gateway.getStatus(action);

        } catch (Exception exception) { }

        Calendar calendar = Calendar.getInstance();
        // The time stamp is hour:minute without zero padding, so 9:05 becomes "9:5".
        String time = new StringBuffer().append(calendar.get(Calendar.HOUR_OF_DAY)).append(":").append(calendar.get(Calendar.MINUTE)).toString();

        // On the first unanswered round for an unacknowledged message, a row is added with status
        // -1. It is then updated, passing the returned id where addItem was given 0.
        if (i == -1 && !failed && ackFlag == 0) {

            messageId = table.addItem(store, contactName, time, -1, messageText, 0, action);

            table.updateEntry(messageId, store, contactName, time, -1, messageText, messageId, action);
        }

        // Status 0 ends tracking: the known row is updated, or a new one is added when no id is
        // known, and a "Read" alert is shown for "na" and "Delivered" otherwise.
        if (i == 0) {

            String text = null;

            if (messageId != 0) {

                table.updateEntry(messageId, store, contactName, time, 0, messageText, messageId, action);

            } else {

                messageId = table.addItem(store, contactName, time, 0, messageText, messageId, action);
            }

            if ("na".equals(action))
                text = new StringBuffer().append(contactName).append(": Read").toString();
            else
                text = new StringBuffer().append(contactName).append(": Delivered").toString();

            Alert alert = new Alert("Alert", text, null, AlertType.INFO);
            alert.setTimeout(3000);
            midlet.alertHost.show(alert);

        } else if (i == 1 && !reported) {

            if (messageId != 0) {

                table.updateEntry(messageId, store, contactName, time, 1, messageText, messageId, action);

            } else {

                messageId = table.addItem(store, contactName, time, 1, messageText, messageId, action);
            }

            Alert deliveredAlert = new Alert("Alert", new StringBuffer().append(contactName).append(": Delivered").toString(), null, AlertType.INFO);
            deliveredAlert.setTimeout(3000);
            midlet.alertHost.show(deliveredAlert);
        }

        return i;
    }

    /**
     * Returns true in every case, including when the gateway call or parsing throws, so the
     * polling loop pauses the same after any round.
     */
    public boolean poll(boolean firstRun)
    {
        try
        {
            if (firstRun)
                midlet.display.setCurrent(midlet.buildMainMenu());

            // getInfo answers two space-separated numbers, the message count and then the unread
            // count shown in the alert; for example, "3 2" gives count 3 and unread 2.
            String info = gateway.getInfo(mailbox.mobile);
            int count = Integer.parseInt(info.substring(0, info.indexOf(" ")));
            int unread = Integer.parseInt(info.substring(info.indexOf(" ") + 1));

            if (count != 0) {

                messageRows = gateway.getMessages(mailbox.mobile);

                // Columns 0, 1, 2 and 4 of each row are passed as strings and column 3 as an int;
                // only the first count rows are read.
                for (int k = 0; k < count; k++)
                    table.addItem(store, messageRows[k][0], messageRows[k][1], messageRows[k][2], mailbox.mobile, messageRows[k][4], Integer.parseInt(messageRows[k][3]));
            }

            if (count != 0) {

                // markFetched and the alert run only after every row is stored, since an exception
                // while storing jumps to the catch.
                gateway.markFetched(mailbox.mobile);

                Alert alert = new Alert("Alert", new StringBuffer().append(unread).append(" new messages").toString(), null, AlertType.ALARM);
                alert.setTimeout(3000);
                midlet.alertHost.show(alert);
            }

            if (firstRun) {

                RecordStore recordstore = table.openStore("RDB");
                int rows = table.getRecordCount(recordstore);
                loadedRows = table.readRows(recordstore);

                // resume tracking of messages whose status is still open
                for (int row = 0; row < rows; row++) {

                    // Column 2 holds the status and column 5 the action. Rows with status -1, or
                    // status 1 under action "na", get a tracker with ackFlag 1, so send writes no
                    // new pending row for them.
                    if (Integer.parseInt(loadedRows[row][2]) == 1 && loadedRows[row][5].equals("na") || Integer.parseInt(loadedRows[row][2]) == -1) {

                        new MessagePoller(gateway, midlet, table, recordstore, mailbox.mobile, loadedRows[row][0], loadedRows[row][3], Integer.parseInt(loadedRows[row][4]), loadedRows[row][5], 1);
                    }
                }
            }

            return true;
        }
        catch (Exception exception)
        {
            return true;
        }
    }

}
