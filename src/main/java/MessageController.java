/*
 * Shows stored messages or delivery reports as a list, building the screen on its own thread, and
 * reacts to the list and detail commands. The first constructor (mode 0) lists inbox or sent
 * records from the given record store; the second (mode 1) lists delivery reports. Both
 * constructors start a thread on this object, and refreshing after a delete or return constructs a
 * new controller. Selecting an inbox row opens a detail form, rewrites that record with a final
 * value of 1 and starts a RegisterWorker with the "mark" action.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

public class MessageController extends Thread implements CommandListener {
  public RpcClient gateway;
  public MenuMidlet midlet;
  public Details account;
  public boolean inbox;
  public Displayable previousScreen;
  public Displayable currentScreen;
  public ListScreen inboxList;
  public ListScreen reportList;
  /**
   * Rows from readEntries. Index 0 is parsed as the record id, 1 is the other party's address, 2
   * the text, 3 the sent time, and 6 a flag parsed as an int.
   */
  public String[][] messages;
  public String[][]reports;
  /**
   * Row count from getRecordCount, reused for reports in mode 1; the list loops rely on it
   * matching the rows read.
   */
  public int messageCount;
  public  MessageSender replySender;
  public String replyAddress;
  public String messageId;
  public int mode;
  public Command replyCommand = new Command("Reply", Command.OK, 1);
  public Command backCommand = new Command("Back", Command.BACK, 0);
  public Command clearReportsCommand = new Command("Clear deliv. reports", Command.ITEM, 2);
  public Command exitCommand = new Command("Exit", Command.EXIT, 2);
  public Command returnCommand = new Command("Back", Command.BACK, 2);
  public Command sendCommand = new Command("Send", Command.OK, 2);
  public Command deleteCommand = new Command("Delete", Command.ITEM, 0);
  public Command deleteMessageCommand = new Command("Delete", Command.ITEM, 1);
  public RegisterWorker statusUpdater;
  public RecordStoreHelper messageDb;
  public RecordStore recordStore;
  
  public MessageController(RpcClient gateway, MenuMidlet midlet, Details account, Displayable previousScreen, boolean isInbox, RecordStoreHelper messageDb, RecordStore recordStore) {
    this.gateway = gateway;
    this.messageDb = messageDb;
    this.recordStore = recordStore;
    this.midlet = midlet;
    this.account = account;
    this.previousScreen = previousScreen;
    this.inbox = isInbox;
    this.mode = 0;
    new Thread(this).start();
  }

  public MessageController(RpcClient gateway, MenuMidlet midlet, Details account, RecordStoreHelper messageDb, RecordStore recordStore) {
    this.mode = 1;
    this.gateway = gateway;
    this.messageDb = messageDb;
    this.recordStore = recordStore;
    this.midlet = midlet;
    this.account = account;
    new Thread(this).start();
  }

  /**
   * Returns the same string. A null argument fails at toCharArray with NullPointerException, which
   * the callers' catch blocks absorb.
   */
  private String sanitize(String string){
    string.toCharArray();
    
    return string;
  }

  
  public void run(){
    try {
        if (mode == 1) {
          midlet.display.setCurrent(buildReportsScreen());
        } else {
          if (inbox) {
            messageCount = messageDb.getRecordCount(recordStore);
            messages = messageDb.readEntries(recordStore);
          } else {
            // Only the sent-list branch creates a helper when none was passed.
            if (messageDb == null) {
              messageDb = new RecordStoreHelper();
            }
            messageCount = messageDb.getRecordCount(recordStore);
            messages = messageDb.readEntries(recordStore);
          }
          String title = "G-TEXT Inbox";
          if (!inbox) {  // checks if it is the inbox or the outbox and sets the title accordingly
            title = "G-TEXT Sent";
          }
          inboxList = new ListScreen(title, Choice.IMPLICIT, Theme.mainScreenStyle);
          for (int k = 0; k < messageCount; k++) {
            String prev = messages[k][2];
            // Previews keep 15 characters plus "...", so "Hello there friend!" shows as "Hello
            // there fri...".
            if (messages[k][2].length() > 15) {
              prev = prev.substring(0, 15) + "...";
            }
            // A flag of 0 uses msgCommand2Style; any other value uses msgCommand1Style.
            if (Integer.parseInt(messages[k][6]) == 0) {
              inboxList.append(sanitize(messages[k][1]) + "\n" + prev, null, Theme.msgCommand2Style);
            } else {
              inboxList.append(sanitize(messages[k][1]) + "\n" + prev, null, Theme.msgCommand1Style);
            }
          }
          inboxList.addCommand(backCommand);
          // Delete is offered only when there is at least one row.
          if (messageCount != 0) {
            inboxList.addCommand(deleteCommand);
          }
          inboxList.setCommandListener(this);
          midlet.display.setCurrent(inboxList);

          currentScreen = inboxList;
        }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public Displayable buildReportsScreen(){
   
    messageCount = messageDb.getRecordCount(recordStore);
    reports = messageDb.readRows(recordStore);
    reportList = new ListScreen("G-TEXT Reports", Choice.IMPLICIT, Theme.mainScreenStyle);
    int k = 0;
    while (k < messageCount) {
      String status = "";
      // Status code 0 reads "Read" when column 5 is "na" and "Delivered" otherwise. Code 1 is
      // "Delivered", and any other code, such as 2, is "Pending".
      if (Integer.parseInt(reports[k][2]) == 0) {
        if (reports[k][5].equals("na")) {
          status = "Read";
        } else {
          status = "Delivered";
        }
      } else if (Integer.parseInt(reports[k][2]) == 1) {
        status = "Delivered";
      } else {
        status = "Pending";
      }
      reportList.append(sanitize(reports[k][0]) + " " + reports[k][1] + " " + status, null, Theme.rightCommandStyle);
      k++;
    }
    reportList.setCommandListener(this);
    if (messageCount != 0) {
      reportList.addCommand(clearReportsCommand);
    }
    reportList.addCommand(exitCommand);
    reportList.addCommand(backCommand);
    return reportList;
  }
  
  public void commandAction(Command c, Displayable d) {
    try {
      int k;
      int selected;
      if (c == backCommand) {
         midlet.showMainScreen();
        
      } else if (c == returnCommand) {
        // Returning rebuilds the list through a new controller, so run reads the records again.
        new MessageController(this.gateway, midlet, account, previousScreen, inbox, messageDb, recordStore);
        
      } else if (c == exitCommand) {
        midlet.notifyDestroyed();
        
      }else if (c == clearReportsCommand) {
        messageDb.clearRecords(recordStore);
        midlet.showMainScreen();
       
      } else if (c == deleteMessageCommand) {
        // messageId was stored when the message was opened from the list.
        messageDb.deleteRecord(recordStore, Integer.parseInt(messageId));
       
        new MessageController(this.gateway, midlet, account, previousScreen, inbox, messageDb, recordStore);

      } else if (c == deleteCommand) {
        selected = ((ListScreen)d).getSelectedIndex();
        // Deletes the row at the selected index; with no selection (-1) the loop matches nothing.
        for (k = 0; k < messageCount; k++) {
          if (selected == k) {
            messageDb.deleteRecord(recordStore, Integer.parseInt(messages[k][0]));
            
            new MessageController(this.gateway, midlet, account, previousScreen, inbox, messageDb, recordStore);
          }
        }
      } else if (c == replyCommand) {
        // The reply goes to the opened message's address, from the account's own number, and
        // returns to previousScreen.
        replySender = new MessageSender(midlet.display, previousScreen, midlet, messageDb);
        replySender.prepare(replyAddress, account.mobile, gateway);
      } else if (c == ListScreen.selectCommand && d.equals(inboxList)) {

        
        Form messageDisplay;
        int selected1 = ((ListScreen) d).getSelectedIndex();
        for (int k1 = 0; k1 < messageCount; k1++) {
          if (selected1 == k1) {
            replyAddress = messages[k1][1];
            messageId = messages[k1][0];
            messageDisplay = new Form("G-TEXT Message", Theme.mainScreenStyle);
            messageDisplay.addItem(new TextItem("Message:", messages[k1][2], Theme.labelStyle));
            TextItem senderItem = null;
            if (inbox) {
              senderItem = new TextItem("Sender:", sanitize(messages[k1][1]), Theme.labelStyle);
            } else {
              // In the sent list the sender shown is the account's own number.
              senderItem = new TextItem("Sender:",sanitize( account.mobile), Theme.labelStyle);
            }
            messageDisplay.addItem(senderItem);
            TextItem sentItem = new TextItem("Sent: ", messages[k1][3], Theme.labelStyle);
            messageDisplay.addItem(sentItem);
            messageDisplay.addCommand(returnCommand);
            messageDisplay.addCommand(replyCommand);
            messageDisplay.addCommand(deleteMessageCommand);
            messageDisplay.setCommandListener(this);
            midlet.display.setCurrent(messageDisplay);
            // Only inbox messages are rewritten with 1 as the last value and passed, by column 5,
            // to a RegisterWorker.
            if (inbox) {
              messageDb.updateItem(Integer.parseInt(messages[k1][0]), recordStore, messages[k1][1], messages[k1][2], messages[k1][3], messages[k1][4], messages[k1][5], 1);
              statusUpdater = new RegisterWorker(midlet, messages[k1][5], "mark", messageDb, recordStore);
              statusUpdater.start(account, gateway, null, null);
            }
          }
        }
      }
    }catch(Exception e){}
  }
}
