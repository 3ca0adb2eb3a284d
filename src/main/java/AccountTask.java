/*
 * Runs one account action for MenuMidlet on a background thread and shows its progress and result
 * screens. The midlet builds it with an action name, then calls start with the user details, the
 * RpcClient and an optional target, and start hands run to a new thread. run picks its branch from
 * the action string (Register or Edit, checkactive, credit, ff or mark), calls the matching
 * service method and switches the midlet's display. As CommandListener it serves the result forms
 * it builds: OK and Back go to the main screen, and Exit goes to midlet.exit.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

public class AccountTask
implements Runnable, 
		   CommandListener{
	
	public Command okCommand = new Command("OK", Command.OK, 1);
	public Command backCommand = new Command("Back", Command.BACK, 2);
	public Command exitCommand = new Command("Exit", Command.EXIT, 1);
	
	public MenuMidlet midlet = null;
	public RpcClient service = null;
	public Details userData = null;
	public String itemKey = null;
	public String action = null;
	public String extra = null;
	private RecordStore store = null;
	private RecordStoreHelper dbHelper = null;
	private String target = null;
	
	/**
	 * Only keeps the action setup. The data each run needs arrives later through start, so run
	 * must not be entered before start has set userData and service.
	 */
	public AccountTask(MenuMidlet midlet, 
					String itemKey,
					String action,
					RecordStoreHelper _dbHelper,
					RecordStore _store) {
		this.store = _store;
		this.dbHelper = _dbHelper;
		this.midlet = midlet;
		this.action = action;
		this.itemKey = itemKey;
	}
	
	
	
	/**
	 * Sets the per-run fields first and only then starts the thread, which is what lets run read
	 * them. The call returns at once while the network work goes on in the background.
	 */
	public void start(Details userData, 
			  RpcClient _service,
			  String _target,
			  String _extra){
		
		this.userData = userData;
		this.service = _service;
		this.extra = _extra;
		this.target = _target;
		
		new Thread(this).start();

	}
	
	
	/**
	 * Handles only the commands this task adds to its own result forms, and OK and Back do the
	 * same thing. Any exception from the midlet is printed rather than passed on to the display.
	 */
	public void commandAction(Command c, Displayable s){
		
	try{
        
		if(c == okCommand){
			// back to main
			midlet.showMainScreen();

		}else if( c == backCommand){
			
			midlet.showMainScreen();
			
		}else if(c == exitCommand){
	        midlet.exit();	
		 
	   }
	
	}catch(Exception e){
		e.printStackTrace();
	}
			        
	
}
		
	
	
			/**
			 * Runs on the thread from start. Each branch compares action exactly, so at most one
			 * branch does work. Any exception, as from the RpcClient calls, ends in an error alert
			 * that returns to previous, the screen shown before this task put up its progress
			 * form.
			 */
			public void run(){
				
				// where a failed call goes back to
				Displayable previous = midlet.display.getCurrent();
			try{
				
				String title = null;
				String title2 = null;
				
				if(action.equals("Register") || action.equals("Edit")){
						
					
					if(action.equals("Register")){
			    		title = "Registering...";
			    		title2 = "Registered";
			    	}else{
			    		title = "Updating...";
			    		title2 = "Updated";
			    	}
			    		
		    		Form aForm = new Form("G-TEXT", Theme.mainScreenStyle);
		    		
		    		aForm.addItemWithStyle(new TextItem(null, title), Theme.progressStyle);
		    		aForm.addItemWithStyle(new TextItem(null, " Please wait."), Theme.progressStyle);
		    		
		    		midlet.display.setCurrent(aForm);
		    		
		    		// Register and Edit both send the full set of details through register. Only
		    		// the progress and confirmation texts differ.
		    		boolean result = service.register(userData.mobile, userData.name, userData.surname, userData.email, userData.country, userData.password);
		    		
		    		if(result){
		    				    			
		    			Form bForm = new Form("G-TEXT", Theme.mainScreenStyle);
		    			
		    			TextItem mobile = new TextItem("Thank you for registering with G-TEXT. Your password is " + 
		    					userData.password + 
		    					".Please keep a note of it. You need to text your password to +447700900000 to confirm the mobile entered and complete registration.",
		    					null);
		    			
		    			bForm.addItemWithStyle(mobile, Theme.progressStyle);
		    			bForm.addCommand(exitCommand);
		    			bForm.setCommandListener(this);
		    			
		    			midlet.display.setCurrent(bForm);
		    			midlet.showConfirmation(title2);
		    		}else{
		    			midlet.showError("Registration failed. Please try again.", previous);
		    		}
		    		
		    	
				}else if(action.equals("checkactive")){
					
					Form cForm = new Form("G-TEXT", Theme.mainScreenStyle);
	    			
	    			cForm.addItemWithStyle(new TextItem(null, "Checking account"), Theme.progressStyle);
	    			cForm.addItemWithStyle(new TextItem(null, " Please wait."), Theme.progressStyle);
	    			cForm.addCommand(exitCommand);
	    			cForm.setCommandListener(this);
	    			
	    			midlet.display.setCurrent(cForm);
					
	    			int result = 0;
	    			
	    			result = service.checkActive(userData.mobile, userData.password);
	    			
					// Only a result of exactly 1 counts as verified. markActive stores the flag
					// first, so the startup call that follows reloads the details as active and
					// takes its active branch.
					if(result == 1){
						
						midlet.markActive();
						
						// go to main screen
						midlet.startup();
					}else{
						midlet.showEditForm();
						midlet.showWarning("You have not verified your account.");
					}
					
				}
				
				if(action.equals("credit")){
			    		
		    		Form dForm = new Form("G-TEXT", Theme.mainScreenStyle);
		    		
		    		// getCount is divided by 50 with integer division, so 120 gives 2 credits and
		    		// 49 gives 0.
		    		TextItem creditText = new TextItem(null, "You have " + (service.getCount(userData.mobile)/50) + " available Credits.");
		    		dForm.addItemWithStyle(creditText, Theme.labelStyle);
		    		dForm.addItemWithStyle(new TextItem(null, "To top-up go to www.messaging-service.example and select Get Credits"), Theme.labelStyle);
		    		dForm.addCommand(backCommand);
		    		dForm.setCommandListener(this);
		    		
		    		midlet.display.setCurrent(dForm);
		    		
				}
				
				// forward
				if(action.equals("ff")){
		    		
		    		Form fForm = new Form("G-TEXT", Theme.mainScreenStyle);
		    		fForm.addItemWithStyle(new TextItem(null, "Forwarding to " + target), Theme.labelStyle);
		    		   
		    		midlet.display.setCurrent(fForm);
		    		
		    		// The target is the number typed into the midlet's forward form, and the
		    		// user's name is sent with it.
		    		if(!service.invite(target, userData.name)){
		    			midlet.showError("Forwarding failed. Please try again.", previous);
		    		}else{
		    			
		    			// go back to menu
		    			midlet.showMainScreen();
		    			midlet.showConfirmation("Done!");
		    		}
		    		
				}	
				
				// mark item as read
				if(action.equals("mark")){
					// Shows no screen; only the key given to the constructor is used.
					service.markRead(itemKey);
				}
							
			}catch(Exception e){
				midlet.showError("The service could not be reached. Please try again.", previous);
			}
			}


}
