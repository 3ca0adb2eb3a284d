/*
 * Form choice item that keeps either one selected element or a set of marked ones, depending on
 * the type given at construction. The constructor appends each label and image, then adds Mark and
 * Unmark for the multiple type, or e.c otherwise. Key presses reach a_3 and commands reach
 * a(Command, g), and both end in setSelected, which updates the elements and the single
 * selectedIndex. For the implicit type a selection also sends a command to the parent.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * Choice group item for a form.
 */
public class ChoiceField extends ai
    implements k {

    //-------------------------------------
    // Definitions
    //-------------------------------------
    public static final Command markCommand 
        = new Command("Mark", Command.ITEM, 9);

    public static final Command unmarkCommand 
        = new Command("Unmark", Command.ITEM, 10);


    //-------------------------------------
    // Members
    //-------------------------------------
    private int selectedIndex;
    private boolean multiple;
    private int choiceType;
    private boolean implicit;
    private Command selectCommand;
    private k listener;
	
    //-------------------------------------
    // Constructors
    //-------------------------------------
    
    // type 1 is exclusive, 2 is multiple, 3 is implicit (only allowed when expanded)
    public ChoiceField(String label, int type, String[] items, Image[] images, 
        c style, boolean expanded) {
        super(label, false, style, -1, -1);
		
        // Any other type, including 3 when not expanded, throws IllegalArgumentException before
        // any element is appended.
        if (type == 1) {
            // leave multiple false
        } 
        else if (type == 2) {
               multiple = true;
        } 
        else if (type == 3 && expanded) {
            implicit = true;
            a_8 = true;
        } 
        else {
            throw new IllegalArgumentException();
        }

        // images may be null, but if given it needs one entry per label, so three labels with two
        // images throw.
        if(images != null && images.length != items.length) {
            throw new IllegalArgumentException();
        }

        // Set before the loop because append passes choiceType into every element it builds.
        choiceType = type;

        for(int i = 0; i < items.length; i++) {
            Image im = null;

            if(images != null)
                im = images[i];

            append(items[i], im, style);
        }

        // add appropriate command based on type
        if(type == 2) {
            a(markCommand);
            a(unmarkCommand);
        } 
        else {
            a(e.c);
        }

        a = this;
    }
	
    //-------------------------------------
    // Public methods
    //-------------------------------------


    public int append(String stringPart, Image imagePart, c style) {
        // Returns the new element's position, taken as a_16.a() minus one right after the element
        // is added.
        a(new f(stringPart, imagePart,  
            choiceType, style));
        return a_16.a() - 1;
    }


    /**
     * Keeps selectedIndex on the same element. Removing the selected one clears it to -1, and
     * removing an earlier one shifts it down, so with 3 selected, deleting 1 leaves 2.
     */
    public void delete(int elementNum) {
        a(elementNum);

        if(selectedIndex == elementNum) {
            selectedIndex = -1;
        } 
        else if(elementNum < selectedIndex) {
            selectedIndex--;
        }
    }
 

    /**
     * Multiple lists, and lists where a_16.a() is zero, report -1. Implicit lists report b_6
     * instead of selectedIndex.
     */
    public int getSelectedIndex() {
        if(multiple == true || a_16.a() == 0)
            return -1;

        if(implicit == true) {
            return b_6;
        }

        return selectedIndex;
    }


    /**
     * The array must be at least a_16.a() long, and entries past that are left as they were. With
     * three elements where only the second is marked, it fills false, true, false and returns 1.
     */
    public int getSelectedFlags(boolean[] selectedArray_return) {
        if(selectedArray_return.length < a_16.a()) {
            throw new IllegalArgumentException();
        }

        f[] items = (f[])a_16.a(
            new f[a_16.a()]);
        int selectedCount = 0;

        for(int i = 0; i < items.length; i++) {
            if(items[i].a) {
                selectedArray_return[i] = true;
                selectedCount++;
            } 
            else {
                selectedArray_return[i] = false;
            }
        }

        return selectedCount;
    }
	
    /**
     * In multiple mode only the given element changes. In single mode a true request unmarks the
     * previous element before marking the new one and recording its index. A false request returns
     * with nothing changed, so the one selection can be moved but not cleared.
     */
    public void setSelected(int elementNum, boolean selected) {
        if(multiple) {
            f item = 
                (f)a_16.a(elementNum);
            item.a(selected);
        } 
        else if(selected) {
            if(selectedIndex != -1) {
                f oldItem = 
                    (f)a_16.a(selectedIndex);
                oldItem.a(false);
            }

            f newItem = 
                (f)a_16.a(elementNum);
            newItem.a(true);
            selectedIndex = elementNum;
			
            if(b_5) {
                a(elementNum, newItem);
            } else {
                a_8 = true;
                a_9 = elementNum;
            }
        } 
        else {
            return;
        }

        if(b_5) {
            b_5 = false;

            c();
        }
    }

    public void b(int itemIndex) {
    }

    public String a_2() {
        return "choicegroup";
    }


    /**
     * A press is first offered to super.a_3, and only unhandled presses are dealt with here. Click
     * code 8 with b_6 not -1 toggles that element in multiple mode or selects it in single mode.
     */
    public boolean a_3(int code, int click) {
        if(a_16.a() == 0)
            return false;
		
        boolean wasHandled = super.a_3(code, click);

        if(wasHandled)
            return true;
		
        // toggle check when OK is clicked
        if(click == 8) {
            if(b_6 != -1) {
                if(multiple) {
                    f item = 
                        (f)a_11;
                    item.g();
                } 
                else {
                    setSelected(b_6, true);
                }
				
                // all but implicit lists, when placed on a form
                if(choiceType != 3) {
                    d parent = a();
				
                    if(parent instanceof p) {
                        e();
                    }
                }

                // implicit list should execute default command
                if(implicit) {
                    d parent = a();
					
                    if(parent != null) {
                        Command cmd = selectCommand;
					
                        if(cmd == null)
                            cmd = e.c;
						
                        parent.a(cmd);
                    }
                }
                return true;
            }
        }

        // number keys 1-9 select an element directly
        if(code >= Canvas.KEY_NUM1 && code <= Canvas.KEY_NUM9) {
            // KEY_NUM1 to KEY_NUM9 map to indexes 0 to 8, so key 3 picks index 2. A key past the
            // last element falls through to return false.
            int elementNum = code - Canvas.KEY_NUM1;
			
            if(elementNum < a_16.a()) {
                setSelected(elementNum, true);
                if (choiceType != 3) {
                    // all but implicit lists, when placed on a form
                    d parent = a();
					
                    if(parent instanceof p) {
                        e();
                    }
                }
					
                // implicit list should execute default command
                if(implicit) {
                    d parent = a();
					
                    if(parent != null) {
                        Command cmd = selectCommand;
					
                        if(cmd == null)
                            cmd = e.c;
						
                        parent.a(cmd);
                    }
                }
                return true;
            }
        }
		
        return false;
    }

    /**
     * e.c, Mark and selectCommand select the element at b_6. Unmark deselects it, which changes
     * nothing in single mode because setSelected ignores false there. Other commands go to
     * listener when one is set.
     */
    public void a(Command cmd, g item) {
        if(cmd == e.c || cmd == markCommand || cmd == selectCommand) {
            if(b_6 != -1)
                setSelected(b_6, true);
        } 
        else if(cmd == unmarkCommand) {
            if(b_6 != -1) {
                setSelected(b_6, false);
            }
        } 
        else 
        if(listener != null)
            listener.a(cmd, item);
    }

}
