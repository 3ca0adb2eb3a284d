/*
 * Collects a message text and sends it to one or more recipients through RpcClient, recording each
 * send. The constructor opens the "sentDB" and "RDB" stores and builds the text input. prepare
 * must be called next to set the recipients, sender and gateway and show that input. Send starts
 * run on a new thread, which splits the recipients on ";" and sends to each in turn. Each send
 * stores a sent record with a timestamp and, for a gateway result of "0" or one starting with
 * "000", starts a MessagePoller on the report store.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

public class MessageSender implements CommandListener, Runnable {
  public RpcClient gateway;
  public MenuMidlet midlet;
  public Display display;
  public String recipients;
  public String senderAddress;
  public TextBoxScreen messageInput;
  public Displayable returnScreen;
  public Command sendCommand = new Command("Send", Command.OK, 1);
  public Command okCommand = new Command("Ok", Command.OK, 1);
  public Command doneCommand = new Command("Done", Command.OK, 1);
  public Command backCommand = new Command("Back", Command.BACK, 0);
  private RecordStore sentDb = null;
  private RecordStore reportStore = null;
  public RecordStoreHelper messageDb;

  public MessageSender(Display display, Displayable returnScreen, MenuMidlet midlet, RecordStoreHelper messageDb) {
    this.display = display;
    this.recipients = null;
    this.returnScreen = returnScreen;
    this.midlet = midlet;
    this.messageDb = messageDb;
    this.sentDb = messageDb.openStore("sentDB");
    this.reportStore = messageDb.openStore("RDB");
    // The input accepts at most 160 characters.
    this.messageInput = new TextBoxScreen("Enter Message", null, 160, 0);
    this.messageInput.addCommand(backCommand);
    this.messageInput.addCommand(sendCommand);
    this.messageInput.setCommandListener(this);
  }

  public void prepare(String recipients, String from, RpcClient gateway) {
    this.recipients = recipients;
    this.senderAddress = from;
    this.gateway = gateway;
    display.setCurrent(messageInput);
  }

  public void commandAction(Command c, Displayable d) {
    try {
      if (c == backCommand) {
        this.display.setCurrent(returnScreen);
      
      } else if (c == sendCommand) {
        // run does the network calls on its own thread rather than inside the command callback.
        new Thread(this).start();
      } else if (c == okCommand) {
        display.setCurrent(returnScreen);
      } else if (c == doneCommand) {
        midlet.showMainScreen();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public void run(){
    String message=messageInput.getText();
    
             try{    
             
                 Form sendingForm = new Form("G-TEXT", Theme.mainScreenStyle);
                sendingForm.addItemWithStyle(new TextItem(null, " Sending .. "), Theme.progressStyle);
                midlet.display.setCurrent(sendingForm);

                 String transactionID = "";
                 // A single recipient without ";" gets one appended, so "A" becomes "A;" and the
                 // tokenizer still yields it.
                 if (recipients.indexOf(";") <= -1) {
                    recipients = recipients + ";";
                 }
              
                 WordTokenizer tokenizer = new WordTokenizer(recipients, ";");
                 while (tokenizer.hasMoreTokens()) {
                 String recipient = MenuMidlet.identity(tokenizer.nextToken());
                 transactionID = gateway.send(senderAddress, message, recipient);

                   // A result of "-1" shows the credit alert and ends the run, so later recipients
                   // are not sent and no "Sent" alert appears.
                   if (transactionID.equals("-1")) {
                     final Alert alert = new Alert("Alert", "Insificient Credit. Please txt TOPUP to 55555 to top up", null, AlertType.WARNING);
                     alert.setTimeout(Alert.FOREVER);
                    alert.addCommand(okCommand);
                    alert.setCommandListener(this);
                    midlet.alertHost.showAlert(alert, returnScreen);
                   return;
                   }

                    Calendar cale = Calendar.getInstance();
            //
            //Getting Date and Time
            //
                    int i = 1 + cale.get(2);
                    String totaldate = cale.get(1) + "-" + i + "-" + cale.get(5) + " " + cale.get(11) + ":" + cale.get(12) + ":" + cale.get(13);
                   messageDb.addItem(sentDb, recipient, message, totaldate, senderAddress, "", 0);
                   if (transactionID.equals("0")) {
                     // A result of "0" starts the poller with "na" in place of an id; results
                     // other than "0" or "000…" start no poller.
                     new MessagePoller(gateway, midlet, messageDb, reportStore, senderAddress, recipient, message, 0, "na", 0);
                   } else if (transactionID.startsWith("000")) {
                     // The id is the text between "I=" and the first "}", so "000{I=abc}" yields
                     // "abc".
                     transactionID = transactionID.substring(transactionID.indexOf("I=") + 2, transactionID.indexOf("}"));
                     new MessagePoller(gateway, midlet, messageDb, reportStore, senderAddress, recipient, message, 0, transactionID, 0);
                   }
                 }

                 final Alert alert = new Alert("Alert", "Sent", null, AlertType.CONFIRMATION);
                 alert.setTimeout(3000);
                 // After all recipients succeed, a "Sent" confirmation shows for 3 seconds and
                 // then the main screen follows.
                 midlet.alertHost.showAlert(alert, midlet.mainScreen);

            } catch (Exception e) {
               e.printStackTrace();
               // Any exception, including on a later recipient, shows the error and returns to
               // returnScreen.
               midlet.showError("The message could not be sent. Please try again.", returnScreen);
            }
    
         
    
  }

}
