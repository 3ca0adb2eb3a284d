import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MenuMidlet extends MIDlet 
    implements CommandListener {
	
	public volatile RecordStore accountStore = null;
	public volatile RecordStore inboxStore = null;
	public volatile RecordStore sentStore = null;
	public volatile RecordStore reportStore = null;
	
	public u alertHandler;
	
	// usermenu items
    public e mainMenu;
    public e accountMenu;

    // new message form
    public am addressBox;
    public p form;
    public w nameField;
    public w surnameField;
    public w emailField;
    public w mobileField;
    public w countryField;
    public w forwardMobileField;
    
    public s userData;
    public ap sender;
    public x dbHelper;
    public r service;
    
    public AccountTask task;
    
    
    public t queue = new t();

    // generic commands
    public Command exitCommand = new Command("Exit", Command.EXIT, 1);
    public Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    public Command okCommand = new Command("OK", Command.OK, 2);
    public Command backCommand = new Command("Back", Command.BACK, 1);
    public Command sendCommand = new Command("Send", Command.OK, 2);
    public Command addRecipientCommand = new Command("Add recipient", Command.OK, 0);
    
    public Displayable mainScreen;

    public MenuMidlet() {
        String title = "G-TEXT";
    }
    
    public Displayable createMainMenu() {
    	
        mainMenu = new e("G-TEXT", 3, y.g);

        mainMenu.a("New Message", null, y.l);
        mainMenu.a("Inbox", null, y.l);
        mainMenu.a("Sent", null, y.l);
        mainMenu.a("Reports", null, y.l);
        mainMenu.a("My Account", null, y.l);
        mainMenu.a("Forward", null, y.l);

        mainMenu.setCommandListener(this);
        mainMenu.addCommand(exitCommand);
        
        mainScreen = (Displayable)mainMenu;
        
        return (Displayable) mainMenu;
    }

    public void showAccountDetails(){
    	form = new p("G-TEXT", y.g);
    	form.a(new q(null, "My Account"), y.d);
    	form.a(new q("Mobile: ", userData.d), y.d);
    	form.a(new q("Password: ", userData.g), y.d);
    	form.a(new q("Name: ", userData.a), y.d);
    	form.a(new q("Surname: ", userData.b), y.d);
    	form.a(new q("Email: ", userData.c), y.d);
    	form.a(new q("Country: ", userData.e), y.d);
    	
    	form.addCommand(backCommand);
    	form.setCommandListener(this);
    	
    	display.setCurrent(form);
    }
    
    public void showEditForm(){
    	form = new p("G-TEXT", y.g);
		
		 form.a(new q(null, "Edit"), y.d);
	 	
		 nameField = new w("Name", userData.a,
			      100, 0, 
			      y.j);
		
		 surnameField = new w("Surname", userData.b,
			      100, 0, 
			      y.j);
	 	
		 emailField = new w("Email", userData.c,
			      100, 1, 
			      y.j);
		 	
		 mobileField = new w("Mobile number on international format eg. +393", userData.d,
			      100, 0, 
			      y.j);
		
		 countryField = new w("Country", userData.e,
			      100, 0, 
			      y.j);
		
		 form.a(nameField);
		 form.a(surnameField);
		 form.a(emailField);
		 form.a(mobileField);
		 form.a(countryField);
		 form.addCommand(okCommand);
		 form.addCommand(exitCommand);
		 form.setCommandListener(this); 
		 
		 task = new AccountTask(this, null, "Register", dbHelper, inboxStore);
		 
		 display.setCurrent(form);
    }
    
    public void startup(){
    	
    	form = new p("G-TEXT", y.g);
    	
    	try{
    	
	    	 accountStore = RecordStore.openRecordStore("userregister", true);
				
				if(dbHelper == null){
					dbHelper = new x();
				}
				
				inboxStore = dbHelper.a("inboxDB");
				sentStore = dbHelper.a("sentDB");
				reportStore = dbHelper.a("RDB");
				
				// check if user is registered
				if(accountStore.getNumRecords() == 0){
					
					// add name, surname, email, mobile, country fields
				
				 form.a(new q(null, "Register"), y.d);
			 	
				 nameField = new w("Name", "",
					      100, 0, 
					      y.j);
				
				 surnameField = new w("Surname", "",
					      100, 0, 
					      y.j);
			 	
				 emailField = new w("Email", "",
					      100, 1, 
					      y.j);
				 	
				 mobileField = new w("Mobile number on international format eg. +393", "",
					      100, 0, 
					      y.j);
				
				 countryField = new w("Country", "",
					      100, 0, 
					      y.j);
				
				 form.a(nameField);
				 form.a(surnameField);
				 form.a(emailField);
				 form.a(mobileField);
				 form.a(countryField);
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
					 	service = new r();
					 }
					 
					
					// check that the account has been activated
					if(userData.f.equals("0")){
						 
						// check if activated 
						task = new AccountTask(this, null, "checkactive", dbHelper, inboxStore);
		    			task.a(userData, service, null,null);
						
					}else if(userData.f.equals("1")){
						// account is active
						 new h(service, this, userData, dbHelper, inboxStore);
					}
					
				}
					
				 
    	}catch (Exception rse){
    		
    	}
    	 

    }
    
    public void markActive(){
    	try {
			userData.f = "1";
			accountStore.setRecord(6, userData.f.getBytes(), 0, userData.f.length());
		} catch (RecordStoreException e) {
		
		}
    }
    
    public void saveUserData(){
    	
    	
    	try {
			if(accountStore.getNumRecords() == 0){
			
				accountStore.addRecord(userData.a.getBytes(), 0, userData.a.length());
				accountStore.addRecord(userData.b.getBytes(), 0, userData.b.length());
				accountStore.addRecord(userData.c.getBytes(), 0, userData.c.length());
				accountStore.addRecord(userData.d.getBytes(), 0, userData.d.length());
				accountStore.addRecord(userData.e.getBytes(), 0, userData.e.length());
				accountStore.addRecord(userData.f.getBytes(), 0, userData.f.length());
				accountStore.addRecord(userData.g.getBytes(), 0, userData.g.length());
			}else{
			
				accountStore.setRecord(1, userData.a.getBytes(), 0, userData.a.length());
				accountStore.setRecord(2, userData.b.getBytes(), 0, userData.b.length());
				accountStore.setRecord(3, userData.c.getBytes(), 0, userData.c.length());
				accountStore.setRecord(4, userData.d.getBytes(), 0, userData.d.length());
				accountStore.setRecord(5, userData.e.getBytes(), 0, userData.e.length());
				accountStore.setRecord(6, userData.f.getBytes(), 0, userData.f.length());
				accountStore.setRecord(7, userData.g.getBytes(), 0, userData.g.length());
			}
    	} catch (RecordStoreException e) {
		
		}
    }
    
    public Displayable createAddressScreen(String content){
    	
    	addressBox = new am("Destination Address?", 
                content,
                256, 
                524288,
                y.j);

	    addressBox.addCommand(cancelCommand);
	    addressBox.addCommand(okCommand);
	    addressBox.addCommand(addRecipientCommand);
	    
	    addressBox.setCommandListener(this);
	    
	    sender = new ap(display, addressBox, this, dbHelper);
	    
    	return addressBox;
    }
    
    
    
    public void enqueue(aj item){
    	
    	queue.a(item);
    	
    }
    
    
    public void startApp() throws MIDletStateChangeException{
    	
    	y.a_7 = Display.getDisplay(this);
    	display = Display.getDisplay(this);
    	
    	// init
    	alertHandler = new u(display);
    	
	    	 startup();
    	
    }
    
    public Display display;


    private void sendMessage(){
    	
    	String toAddress = addressBox.b_2();
    	
    	sender.a(toAddress, getUserData().d, service);
    	
    }
    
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

    public void exit() {
        try {
        	
        	if(accountStore != null){
        		accountStore.closeRecordStore();
        	}
      
        	dbHelper.a(inboxStore);
        	dbHelper.a(sentStore);
        	dbHelper.a(reportStore);
        	
        }catch(Exception e){}
        notifyDestroyed();
    }



    public void commandAction(Command cmd, Displayable displayable) {
    	
    	if (cmd == e.c) {
			if(displayable == mainMenu){
			  switch (mainMenu.b_2()) {
			  		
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
				
				switch(accountMenu.b_2()){
				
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
    	   returnToMain();
       }
       
       if( cmd == backCommand ){
    	   returnToMain();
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
    
    public void returnToMain(){
    	display.setCurrent(mainScreen);
    }
    
    public void showAddRecipient(){
    	
    	display.setCurrent(new v(this));
    
    
    }
    
    public void showAddressScreen(String text){
    	display.setCurrent(createAddressScreen(text));
    }
 
    public Displayable createForwardForm(){
    	
    	forwardMobileField = new w("Mobile", 
                "",
                100, 2);

		p aForm = new p("G-TEXT Forward", y.g);
		aForm.a(new q(null, "Let us forward this application to your friend and text each other for free via GPRS."), y.d);
		aForm.a_4("Please enter their mobile number.");
		aForm.a(forwardMobileField);
			// add back and send
		aForm.addCommand(backCommand);
		aForm.addCommand(sendCommand);
		aForm.setCommandListener(this);
		
		return (Displayable)aForm;
		
    }
    
    public Displayable createAccountMenu(){
    	
    	accountMenu = new e("G-TEXT My account", 3, y.g);

    	accountMenu.a("Credit Info",null, y.b);
        accountMenu.a("My account details", null, y.b);
    	
        accountMenu.setCommandListener(this);
        accountMenu.addCommand(exitCommand);
        accountMenu.addCommand(backCommand);

        return (Displayable) accountMenu;	
    }
        
    
 // forward
	private void forwardApplication(){
		
		task = new AccountTask(this, null, "ff", null, null);
		task.a(getUserData(), service, forwardMobileField.c_2(), null);
		
	}
	
    private void registerUser(){
    	
	 	userData = new s();
	 	
		userData.a = nameField.c_2();
		userData.b = surnameField.c_2(); 
		userData.c = emailField.c_2(); 
		userData.e = countryField.c_2();
		userData.d = mobileField.c_2(); 
		userData.f = "0";
		int number; 
		number = Math.abs(new Random().nextInt() % 100000);
    	userData.g = "" + number;
		
		// validate fields
		// validate mobile number
		
		if(!isValidMobile(userData.d)){
			showError("Please enter a valid mobile number on International format eg +393");
			return;
		}
		
		if("".equals(nameField.c_2())){
			showError("Please enter your name");
			return;
		}
		
		if("".equals(surnameField.c_2())){
			showError("Please enter your surname");
			return;
		}
		
		if("".equals(emailField.c_2())){
			showError("Please enter your email");
			return;
		}
		
		saveUserData();

	
		if(service == null){
		 	service = new r();
		}
		 
		// register operation
		task.a(getUserData(),service, null,null);
    	
	 }
    
    public void showError(String text){
    	
    	Alert alert = new Alert("Alert", text, null, AlertType.WARNING);
    	
    	alert.setTimeout(5000);    	
    
    	alertHandler.a(alert);    	
    	
    }
    
	private void showCredit(){
		
		task = new AccountTask(this, null, "credit", null, null);
		task.a(getUserData(),service, null,null);
		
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
	
	private void showInbox(){
		new ah(service, this, userData, mainScreen, true, dbHelper, inboxStore);
	}
	
	private void showSent(){
		new ah(service, this, userData, mainScreen, false, dbHelper, sentStore);
		
	}
	
	private void showReports(){
		new ah(service, this, userData, dbHelper, reportStore);
		
	}
	
	public s loadUserData(){
		
		userData = new s();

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
					userData.a = new String(bytes);
				}
				
				if(bytes2 != null){
					userData.b = new String(bytes2);
				}
				
				if(bytes3 != null){
					userData.c = new String(bytes3);
				}
				
				if(bytes4 != null){
					userData.d = new String(bytes4);
				}
				
				if(bytes5 != null){
					userData.e = new String(bytes5);
				}
				
				if(bytes6 != null){
					userData.f = new String(bytes6);
				}
				
				if(bytes7 != null){
					userData.g = new String(bytes7);
				}
				
			}	
		} catch (RecordStoreException e) {
	
		}
		
	return userData;
	}
	
	public void showWarning(String text){
		Alert alert = new Alert("Warning", text, null, AlertType.WARNING);
    	alert.setTimeout(5000);
    	alertHandler.a(alert);
	}
	
	public void showConfirmation(String text){
		Alert alert = new Alert("Confirmation", text, null, AlertType.CONFIRMATION);
    	alert.setTimeout(2000);
    	alertHandler.a(alert);
	}
	
	private s getUserData(){
		return userData;
	}
}
