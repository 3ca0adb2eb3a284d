import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

public class AccountTask
implements Runnable, 
		   CommandListener{
	
	public Command okCommand = new Command("OK", Command.OK, 1);
	public Command backCommand = new Command("Back", Command.OK, 2);
	public Command exitCommand = new Command("Exit", Command.EXIT, 1);
	
	public MenuMidlet midlet = null;
	public r service = null;
	public s userData = null;
	public String itemKey = null;
	public String action = null;
	public String extra = null;
	private RecordStore store = null;
	private x dbHelper = null;
	private String target = null;
	
	public AccountTask(MenuMidlet midlet, 
					String itemKey,
					String action,
					x _dbHelper,
					RecordStore _store) {
		this.store = _store;
		this.dbHelper = _dbHelper;
		this.midlet = midlet;
		this.action = action;
		this.itemKey = itemKey;
	}
	
	
	
	public void a(s userData, 
			  r _service,
			  String _target,
			  String _extra){
		
		this.userData = userData;
		this.service = _service;
		this.extra = _extra;
		this.target = _target;
		
		new Thread(this).start();

	}
	
	
	public void commandAction(Command c, Displayable s){
		
	try{
        
		if(c == okCommand){
			// back to main
			midlet.returnToMain();

		}else if( c == backCommand){
			
			midlet.returnToMain();
			
		}else if(c == exitCommand){
	        midlet.exit();	
		 
	   }
	
	}catch(Exception e){
		e.printStackTrace();
	}
			        
	
}
		
	
	
			public void run(){
				
			try{
				
				String title = null;
				String title2 = null;
				
				if(action.equals("Register") || action.equals("Edit")){
						
					
					if(action.equals("Register")){
			    		title = "Registering...";
			    		title2 = "Registered";
			    	}
			    		
		    		p aForm = new p("G-TEXT", y.g);
		    		
		    		aForm.a(new q(null, title), y.h);
		    		aForm.a(new q(null, " Please wait."), y.h);
		    		
		    		midlet.display.setCurrent(aForm);
		    		
		    		boolean result = service.a(userData.d, userData.a, userData.b, userData.c, userData.e, userData.g);
		    		
		    		if(result){
		    				    			
		    			midlet.showConfirmation(title2);
		    			
		    			p bForm = new p("G-TEXT", y.g);
		    			
		    			q mobile = new q("Thank you for registering with G-TEXT. Your password is " + 
		    					userData.g + 
		    					".Please keep a note of it. You need to text your password to +447700900000 to confirm the mobile entered and complete registration.",
		    					null);
		    			
		    			bForm.a(mobile, y.h);
		    			bForm.addCommand(exitCommand);
		    			bForm.setCommandListener(this);
		    			
		    			midlet.display.setCurrent(bForm);
		    		}
		    		
		    	
				}else if(action.equals("checkactive")){
					
					p cForm = new p("G-TEXT", y.g);
	    			
	    			cForm.a(new q(null, "Checking account"), y.h);
	    			cForm.a(new q(null, " Please wait."), y.h);
	    			
	    			midlet.display.setCurrent(cForm);
					
	    			int result = 0;
	    			
	    			result = service.a_6(userData.d, userData.g);
	    			
					if(result == 1){
						
						midlet.markActive();
						
						// go to main screen
						midlet.startup();
					}else{
						midlet.showWarning("You have not verified your account.");
						midlet.showEditForm();
					}
					
				}
				
				if(action.equals("credit")){
			    		
		    		p dForm = new p("G-TEXT", y.g);
		    		
		    		q creditText = new q(null, "You have " + (service.a_4(userData.d)/50) + " available Credits.");
		    		dForm.a(creditText,y.d);
		    		dForm.a(new q(null, "To top-up go to www.messaging-service.example and select Get Credits"), y.d);
		    		dForm.addCommand(backCommand);
		    		dForm.setCommandListener(this);
		    		
		    		midlet.display.setCurrent(dForm);
		    		
				}
				
				// forward
				if(action.equals("ff")){
		    		
		    		p fForm = new p("G-TEXT", y.g);
		    		fForm.a(new q(null, "Forwarding to " + target), y.d);
		    		   
		    		midlet.display.setCurrent(fForm);
		    		
		    		if(!service.a(target, userData.a)){
		    		}else{
		    			
		    			// go back to menu
		    			midlet.showConfirmation("Done!");
		    			midlet.returnToMain();
		    		}
		    		
				}	
				
				// mark item as read
				if(action.equals("mark")){
					service.a_3(itemKey);
				}
							
			}catch(Exception e){
				
			}
			}


}
