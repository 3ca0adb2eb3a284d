/*
 * Application entry point that registers the user, keeps the account details in a record store,
 * and routes menu and form commands to the message and account screens. startApp sets display, the
 * RpcClient gateway URL and the alert host, then calls startup. startup shows a registration form
 * when userregister is empty; otherwise it loads the saved details and starts either a checkactive
 * AccountTask or a MessagePoller. commandAction is the listener for most screens and dispatches on
 * the command and on the displayable that sent it. Account details live as seven records in a
 * fixed order that saveUserData, loadUserData and markActive all address by record number.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MenuMidlet extends MIDlet 
    implements CommandListener {
	
	/**
	 * startup can run on an AccountTask thread through checkactive, so these stores are written
	 * off the UI thread and read by the command handlers.
	 */
	public volatile RecordStore accountStore = null;
	public volatile RecordStore inboxStore = null;
	public volatile RecordStore sentStore = null;
	public volatile RecordStore reportStore = null;
	
	public AlertHost alertHost;
	
	// usermenu items
    public ListScreen mainMenu;
    public ListScreen accountMenu;

    // new message form
    public TextBoxScreen addressBox;
    public Form form;
    public TextFieldItem nameField;
    public TextFieldItem surnameField;
    public TextFieldItem emailField;
    public TextFieldItem mobileField;
    public TextFieldItem countryField;
    public TextFieldItem forwardMobileField;
    
    public Details userData;
    public MessageSender sender;
    public RecordStoreHelper dbHelper;
    public RpcClient service;
    
    /**
     * Replaced by each action. registerUser starts whatever task is here, which startup and
     * showEditForm set to a Register task when they build the form that holds okCommand.
     */
    public AccountTask task;
    
    
    public ItemList queue = new ItemList();

    // generic commands
    public Command exitCommand = new Command("Exit", Command.EXIT, 1);
    public Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    public Command okCommand = new Command("OK", Command.OK, 2);
    public Command backCommand = new Command("Back", Command.BACK, 1);
    public Command sendCommand = new Command("Send", Command.OK, 2);
    public Command addRecipientCommand = new Command("Add recipient", Command.OK, 0);
    
    /**
     * The screen that showMainScreen and AccountTask return to; buildMainMenu sets it.
     */
    public Displayable mainScreen;

    public MenuMidlet() {
    }
    
    public Displayable buildMainMenu() {
    	
        // Entries are appended in the order the switch in commandAction relies on: index 0 is New
        // Message through to 5 for Forward.
        mainMenu = new ListScreen("G-TEXT", Choice.IMPLICIT, Theme.mainScreenStyle);

        mainMenu.append("New Message", null, Theme.mainCommandStyle);
        mainMenu.append("Inbox", null, Theme.mainCommandStyle);
        mainMenu.append("Sent", null, Theme.mainCommandStyle);
        mainMenu.append("Reports", null, Theme.mainCommandStyle);
        mainMenu.append("My Account", null, Theme.mainCommandStyle);
        mainMenu.append("Forward", null, Theme.mainCommandStyle);

        mainMenu.setCommandListener(this);
        mainMenu.addCommand(exitCommand);
        
        mainScreen = mainMenu;
        
        return mainMenu;
    }

    public void showAccountDetails(){
    	form = new Form("G-TEXT", Theme.mainScreenStyle);
    	form.addItemWithStyle(new TextItem(null, "My Account"), Theme.labelStyle);
    	form.addItemWithStyle(new TextItem("Mobile: ", userData.mobile), Theme.labelStyle);
    	form.addItemWithStyle(new TextItem("Password: ", userData.password), Theme.labelStyle);
    	form.addItemWithStyle(new TextItem("Name: ", userData.name), Theme.labelStyle);
    	form.addItemWithStyle(new TextItem("Surname: ", userData.surname), Theme.labelStyle);
    	form.addItemWithStyle(new TextItem("Email: ", userData.email), Theme.labelStyle);
    	form.addItemWithStyle(new TextItem("Country: ", userData.country), Theme.labelStyle);
    	
    	form.addCommand(backCommand);
    	form.setCommandListener(this);
    	
    	display.setCurrent(form);
    }
    
    /**
     * Rebuilds form prefilled from userData and sets task to a Register action, so OK here goes
     * through registerUser just like a first registration. AccountTask calls this when checkactive
     * does not return 1.
     */
    public void showEditForm(){
    	form = new Form("G-TEXT", Theme.mainScreenStyle);
		
		 form.addItemWithStyle(new TextItem(null, "Edit"), Theme.labelStyle);
	 	
		 nameField = new TextFieldItem("Name", userData.name,
			      100, TextField.ANY, 
			      Theme.inputStyle);
		
		 surnameField = new TextFieldItem("Surname", userData.surname,
			      100, TextField.ANY, 
			      Theme.inputStyle);
	 	
		 emailField = new TextFieldItem("Email", userData.email,
			      100, TextField.EMAILADDR, 
			      Theme.inputStyle);
		 	
		 mobileField = new TextFieldItem("Mobile number on international format eg. +393", userData.mobile,
			      100, TextField.ANY, 
			      Theme.inputStyle);
		
		 countryField = new TextFieldItem("Country", userData.country,
			      100, TextField.ANY, 
			      Theme.inputStyle);
		
		 form.addItem(nameField);
		 form.addItem(surnameField);
		 form.addItem(emailField);
		 form.addItem(mobileField);
		 form.addItem(countryField);
		 form.addCommand(okCommand);
		 form.addCommand(exitCommand);
		 form.setCommandListener(this); 
		 
		 task = new AccountTask(this, null, "Register", dbHelper, inboxStore);
		 
		 display.setCurrent(form);
    }
    
    /**
     * Opens the account store, creating it if absent, and the three message stores on every call.
     * It runs at start and again after checkactive succeeds. Any exception is caught and dropped,
     * leaving whatever screen was current.
     */
    public void startup(){
    	
    	form = new Form("G-TEXT", Theme.mainScreenStyle);
    	
    	try{
    	
	    	 accountStore = RecordStore.openRecordStore("userregister", true);
				
				if(dbHelper == null){
					dbHelper = new RecordStoreHelper();
				}
				
				inboxStore = dbHelper.openStore("inboxDB");
				sentStore = dbHelper.openStore("sentDB");
				reportStore = dbHelper.openStore("RDB");
				
				// check if user is registered
				if(accountStore.getNumRecords() == 0){
					
					// add name, surname, email, mobile, country fields
				
				 form.addItemWithStyle(new TextItem(null, "Register"), Theme.labelStyle);
			 	
				 nameField = new TextFieldItem("Name", "",
					      100, TextField.ANY, 
					      Theme.inputStyle);
				
				 surnameField = new TextFieldItem("Surname", "",
					      100, TextField.ANY, 
					      Theme.inputStyle);
			 	
				 emailField = new TextFieldItem("Email", "",
					      100, TextField.EMAILADDR, 
					      Theme.inputStyle);
				 	
				 mobileField = new TextFieldItem("Mobile number on international format eg. +393", "",
					      100, TextField.ANY, 
					      Theme.inputStyle);
				
				 countryField = new TextFieldItem("Country", "",
					      100, TextField.ANY, 
					      Theme.inputStyle);
				
				 form.addItem(nameField);
				 form.addItem(surnameField);
				 form.addItem(emailField);
				 form.addItem(mobileField);
				 form.addItem(countryField);
				 form.addCommand(okCommand);
				 form.addCommand(exitCommand);
				 form.setCommandListener(this); 
				 
				 task = new AccountTask(this, null, "Register", dbHelper, inboxStore);
				 
				 display.setCurrent(form);
				 
				}else{
					// user has already entered registration details
					
					// load user data
					this.userData = loadUserData();
					
					 // create a new service object
					 if(service == null){
					 	// The client is created once and reused by every later screen and task.
					 	service = new RpcClient();
					 }
					 
					
					// check that the account has been activated
					if(userData.active.equals("0")){
						 
						// check if activated 
						task = new AccountTask(this, null, "checkactive", dbHelper, inboxStore);
		    			// Active "0" means saved but not verified. The task asks the service, and
		    			// on 1 it calls markActive and then startup again. A value other than "0"
		    			// or "1" starts neither the task nor the poller.
		    			task.start(userData, service, null,null);
						
					}else if(userData.active.equals("1")){
						// account is active
						 new MessagePoller(service, this, userData, dbHelper, inboxStore);
					}
					
				}
					
				 
    	}catch (Exception rse){
    		
    	}
    	 

    }
    
    /**
     * Writes record 6, the slot for the active flag, so both userData and the store end up holding
     * "1".
     */
    public void markActive(){
    	try {
			userData.active = "1";
			accountStore.setRecord(6, userData.active.getBytes(), 0, userData.active.length());
		} catch (RecordStoreException e) {
		
		}
    }
    
    /**
     * Records go in the order name, surname, email, mobile, country, active, password. The first
     * save adds them to an empty store, where record IDs start at 1, so later saves overwrite IDs
     * 1 to 7 in the same order. Any RecordStoreException is caught and dropped.
     */
    public void saveUserData(){
    	
    	
    	try {
			if(accountStore.getNumRecords() == 0){
			
				accountStore.addRecord(userData.name.getBytes(), 0, userData.name.length());
				accountStore.addRecord(userData.surname.getBytes(), 0, userData.surname.length());
				accountStore.addRecord(userData.email.getBytes(), 0, userData.email.length());
				accountStore.addRecord(userData.mobile.getBytes(), 0, userData.mobile.length());
				accountStore.addRecord(userData.country.getBytes(), 0, userData.country.length());
				accountStore.addRecord(userData.active.getBytes(), 0, userData.active.length());
				accountStore.addRecord(userData.password.getBytes(), 0, userData.password.length());
			}else{
			
				accountStore.setRecord(1, userData.name.getBytes(), 0, userData.name.length());
				accountStore.setRecord(2, userData.surname.getBytes(), 0, userData.surname.length());
				accountStore.setRecord(3, userData.email.getBytes(), 0, userData.email.length());
				accountStore.setRecord(4, userData.mobile.getBytes(), 0, userData.mobile.length());
				accountStore.setRecord(5, userData.country.getBytes(), 0, userData.country.length());
				accountStore.setRecord(6, userData.active.getBytes(), 0, userData.active.length());
				accountStore.setRecord(7, userData.password.getBytes(), 0, userData.password.length());
			}
    	} catch (RecordStoreException e) {
		
		}
    }
    
    /**
     * Each call builds a new TextBoxScreen and a new MessageSender bound to it, so sendMessage
     * always reads the box made by the latest call. content may be null for an empty box.
     */
    public Displayable createAddressScreen(String content){
    	
    	addressBox = new TextBoxScreen("Destination Address?", 
                content,
                256, 
                TextField.NON_PREDICTIVE,
                Theme.inputStyle);

	    addressBox.addCommand(cancelCommand);
	    addressBox.addCommand(okCommand);
	    addressBox.addCommand(addRecipientCommand);
	    
	    addressBox.setCommandListener(this);
	    
	    sender = new MessageSender(display, addressBox, this, dbHelper);
	    
    	return addressBox;
    }
    
    
    
    public void enqueue(Object item){
    	
    	queue.add(item);
    	
    }
    
    
    /**
     * display must be set here before startup, since every screen method goes through it.
     * Gateway-URL is read from the application properties into a static field of RpcClient.
     */
    public void startApp() throws MIDletStateChangeException{
    	
    	Theme.display = Display.getDisplay(this);
    	display = Display.getDisplay(this);
    	RpcClient.url = getAppProperty("Gateway-URL");
    	
    	// init
    	alertHost = new AlertHost(display);
    	
	    	 startup();
    	
    }
    
    public Display display;


    /**
     * Relies on createAddressScreen having run, since addressBox and sender are both set there.
     */
    private void sendMessage(){
    	
    	String toAddress = addressBox.getText();
    	
    	sender.prepare(toAddress, getUserData().mobile, service);
    	
    }
    
    /**
     * Returns the address as it is, like MessageController.sanitize.
     */
    public static String identity(String address){
    	return address;
    }
    
    /**
     * Accepts a trimmed string of at least ten characters that starts with + followed only by
     * digits. For example, +393331234567 passes, +39 333 1234 fails on the spaces, and +12345678
     * fails on length.
     */
    public static boolean isValidMobile(String number){
    	
    	boolean valid = true;
    	
    	// should have international format, start with a "+"
    	
    	char[] num = number.trim().toCharArray();
    	
    	if(num.length == 0){
    		return false;
    	}
    	
    	if(num.length < 10){
    		return false;
    	}
    	
    	if(num[0] != '+'){
    		return false;
    	}
    	
    	for(int i = 1; i < num.length; i++){
    		if(!Character.isDigit(num[i])){
    			return false;
    		}
    	}
    	
    	return valid;
    }
    
    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional)
 		throws MIDletStateChangeException {
    }

    /**
     * Errors while closing, including a null dbHelper, are caught so that notifyDestroyed is still
     * reached.
     */
    public void exit() {
        try {
        	
        	if(accountStore != null){
        		accountStore.closeRecordStore();
        	}
      
        	dbHelper.closeStore(inboxStore);
        	dbHelper.closeStore(sentStore);
        	dbHelper.closeStore(reportStore);
        	
        }catch(Exception e){}
        notifyDestroyed();
    }



    /**
     * The checks are separate ifs rather than an else chain, so each command is matched on its
     * own. The selection branch maps list indexes to screens in append order. okCommand means
     * registration only when it comes from the current form object; from any other screen, such as
     * the address box, it sends the message.
     */
    public void commandAction(Command cmd, Displayable displayable) {
    	
    	if (cmd == ListScreen.selectCommand) {
			if(displayable == mainMenu){
			  switch (mainMenu.getSelectedIndex()) {
			  		
	                case 0:
	                    showNewMessage();
	                    break;
	                 
	                case 1:
	                	showInbox();
	                	break;
	                
	                case 2:
	                	showSent();
	                	break;
	                	
	                case 3: 
	                	showReports();
	                	break;
	                	 
	                case 4: 
	                	showAccountMenu();
	                	break;
	                	
	                case 5:
	                	showForward();
	                	break;
			  
			  }
			}else if(displayable == accountMenu){
				
				switch(accountMenu.getSelectedIndex()){
				
					case 0: 
							showCredit();
								break;
							
					case 1:
							showAccountDetails();
							break;
				}
				
			}
		}
    	
    	
        
        if (cmd == exitCommand) {
            exit();
        }

       if( cmd == cancelCommand ){
    	   showMainScreen();
       }
       
       if( cmd == backCommand ){
    	   showMainScreen();
       }
       
       if( cmd == sendCommand){
    	   forwardApplication();
       }
       
       if( cmd == addRecipientCommand){
    	   showAddRecipient();
       }
       
       if(displayable != form){
    	   if( cmd == okCommand ){
    		   sendMessage();
       		}
       }else{
    	   if(cmd == okCommand){
    		   registerUser();
    	   }
       }
    }
    
    public void showMainScreen(){
    	display.setCurrent(mainScreen);
    }
    
    public void showAddRecipient(){
    	
    	display.setCurrent(new RecipientScreen(this));
    
    
    }
    
    public void showAddressScreen(String text){
    	display.setCurrent(createAddressScreen(text));
    }
 
    public Displayable createForwardForm(){
    	
    	forwardMobileField = new TextFieldItem("Mobile", 
                "",
                100, TextField.NUMERIC);

		Form aForm = new Form("G-TEXT Forward", Theme.mainScreenStyle);
		aForm.addItemWithStyle(new TextItem(null, "Let us forward this application to your friend and text each other for free via GPRS."), Theme.labelStyle);
		aForm.addText("Please enter their mobile number.");
		aForm.addItem(forwardMobileField);
			// add back and send
		aForm.addCommand(backCommand);
		aForm.addCommand(sendCommand);
		aForm.setCommandListener(this);
		
		return aForm;
		
    }
    
    public Displayable createAccountMenu(){
    	
    	accountMenu = new ListScreen("G-TEXT My account", Choice.IMPLICIT, Theme.mainScreenStyle);

    	accountMenu.append("Credit Info",null, Theme.accessCommandStyle);
        accountMenu.append("My account details", null, Theme.accessCommandStyle);
    	
        accountMenu.setCommandListener(this);
        accountMenu.addCommand(exitCommand);
        accountMenu.addCommand(backCommand);

        return accountMenu;	
    }
        
    
 // forward
	private void forwardApplication(){
		
		// Passes the forward field's text as the target, so createForwardForm must have built that
		// field first. This task gets no record store.
		task = new AccountTask(this, null, "ff", null, null);
		task.start(getUserData(), service, forwardMobileField.getText(), null);
		
	}
	
    /**
     * Builds a fresh Details with active "0" and a random password, checks mobile, name, surname
     * and email in that order, saves locally, then runs the Register task. The password is the
     * absolute value of nextInt % 100000, so it falls between 0 and 99999: nextInt -1234567 gives
     * the remainder -34567 and the password 34567. It is made before validation, so each attempt
     * gets a new one.
     */
    private void registerUser(){
    	
	 	userData = new Details();
	 	
		userData.name = nameField.getText();
		userData.surname = surnameField.getText(); 
		userData.email = emailField.getText(); 
		userData.country = countryField.getText();
		userData.mobile = mobileField.getText(); 
		userData.active = "0";
		int number; 
		number = Math.abs(new Random().nextInt() % 100000);
    	userData.password = "" + number;
		
		// validate fields
		// validate mobile number
		
		if(!isValidMobile(userData.mobile)){
			showError("Please enter a valid mobile number on International format eg +393");
			return;
		}
		
		if("".equals(nameField.getText())){
			showError("Please enter your name");
			return;
		}
		
		if("".equals(surnameField.getText())){
			showError("Please enter your surname");
			return;
		}
		
		if("".equals(emailField.getText())){
			showError("Please enter your email");
			return;
		}
		
		// Saved before the service call. startup treats a non-empty store as registered, so after
		// this it no longer shows the registration form.
		saveUserData();

	
		if(service == null){
		 	service = new RpcClient();
		}
		 
		// register operation
		task.start(getUserData(),service, null,null);
    	
	 }
    
    /**
     * Alerts last 5000 ms. This overload leaves the return screen to alertHost.show.
     */
    public void showError(String text){
    	
    	Alert alert = new Alert("Alert", text, null, AlertType.WARNING);
    	
    	alert.setTimeout(5000);    	
    
    	alertHost.show(alert);    	
    	
    }
    
    /**
     * Shows the error, then goes to next, or with a null next back to the current screen.
     */
    public void showError(String text, Displayable next){
    	Alert alert = new Alert("Alert", text, null, AlertType.WARNING);
    	alert.setTimeout(5000);
    	alertHost.showAlert(alert, next);
    }
    
	private void showCredit(){
		
		task = new AccountTask(this, null, "credit", null, null);
		task.start(getUserData(),service, null,null);
		
	}
	
	private void showNewMessage(){
		display.setCurrent(createAddressScreen(null));	
	}
	
	private void showAccountMenu(){
		display.setCurrent(createAccountMenu());
	}
	
	private void showForward(){
		display.setCurrent(createForwardForm());
	}
	
	/**
	 * Inbox and Sent share MessageController and are told apart by the boolean and the store.
	 * Reports uses the constructor without a return screen.
	 */
	private void showInbox(){
		new MessageController(service, this, userData, mainScreen, true, dbHelper, inboxStore);
	}
	
	private void showSent(){
		new MessageController(service, this, userData, mainScreen, false, dbHelper, sentStore);
		
	}
	
	private void showReports(){
		new MessageController(service, this, userData, dbHelper, reportStore);
		
	}
	
	/**
	 * Replaces userData with a new Details and fills each field from records 1 to 7 in the save
	 * order. With an empty store, or if a read throws, the fields not yet read keep their Details
	 * defaults.
	 */
	public Details loadUserData(){
		
		userData = new Details();

		try {
			if(accountStore.getNumRecords() != 0){
				
				byte[] bytes = accountStore.getRecord(1);
				byte[] bytes2 = accountStore.getRecord(2);
				byte[] bytes3 = accountStore.getRecord(3);
				byte[] bytes4 = accountStore.getRecord(4);
				byte[] bytes5 = accountStore.getRecord(5);
				byte[] bytes6 = accountStore.getRecord(6);
				byte[] bytes7 = accountStore.getRecord(7);
				
				if(bytes != null){
					userData.name = new String(bytes);
				}
				
				if(bytes2 != null){
					userData.surname = new String(bytes2);
				}
				
				if(bytes3 != null){
					userData.email = new String(bytes3);
				}
				
				if(bytes4 != null){
					userData.mobile = new String(bytes4);
				}
				
				if(bytes5 != null){
					userData.country = new String(bytes5);
				}
				
				if(bytes6 != null){
					userData.active = new String(bytes6);
				}
				
				if(bytes7 != null){
					userData.password = new String(bytes7);
				}
				
			}	
		} catch (RecordStoreException e) {
	
		}
		
	return userData;
	}
	
	public void showWarning(String text){
		Alert alert = new Alert("Warning", text, null, AlertType.WARNING);
    	alert.setTimeout(5000);
    	alertHost.show(alert);
	}
	
	/**
	 * Confirmations time out after 2000 ms, shorter than errors and warnings.
	 */
	public void showConfirmation(String text){
		Alert alert = new Alert("Confirmation", text, null, AlertType.CONFIRMATION);
    	alert.setTimeout(2000);
    	alertHost.show(alert);
	}
	
	private Details getUserData(){
		return userData;
	}
}
