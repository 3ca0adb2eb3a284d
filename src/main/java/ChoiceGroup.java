/*
 * A list of ChoiceItem children that supports either single selection or multi-select. Key presses
 * (FIRE, digit keys) and item commands (select, mark, unmark) all go through setSelectedIndex,
 * which updates the items' selected flags and marks the layout invalid. In single-selection mode
 * the chosen entry is tracked in selectedIndex; in multi-select mode each ChoiceItem keeps its own
 * flag, which getSelectedFlags reads back. In popup mode the reported selection is the focused
 * entry, and a successful selection adds a select command to the enclosing screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * Holds ChoiceItem children and handles its own item commands; commands it does not handle go on
 * to the listener that setCommandHandler gives it.
 */
public class ChoiceGroup extends ItemContainer implements CommandHandler {

    /**
     * Index of the selected entry in single-selection mode; set to -1 when that entry is deleted,
     * and ignored by getSelectedIndex in popup mode.
     */
    private int selectedIndex;
    /**
     * True only for Choice.MULTIPLE; decides whether selection changes one item's flag or moves a
     * single selection.
     */
    private boolean multiSelect;
    private int choiceType;
    /**
     * Set only for IMPLICIT with fitPolicy; getSelectedIndex then returns focusIndex instead of
     * selectedIndex.
     */
    private boolean popupMode;

    public static final Command markCommand = new Command("Mark", Command.ITEM, 9);
    public static final Command unmarkCommand = new Command("Unmark", Command.ITEM, 10);

    /**
     * Not assigned in this class, so popup mode falls back to ListScreen.selectCommand while it is
     * null.
     */
    private Command selectCommand;

    /**
     * Receives every command that onCommand does not recognise; null means those commands are
     * dropped.
     */
    private CommandHandler listener;

    /**
     * EXCLUSIVE gives single selection and MULTIPLE gives multi-select. IMPLICIT is accepted only
     * when fitPolicy is true, which turns on popup mode and focuses the first entry at the first
     * layout. Any other combination throws.
     */
    public ChoiceGroup(String label, int choiceType, String[] items, Image[] images,
        Style style, boolean fitPolicy)
    {
        super(label, false, style, -1, -1);
        if (choiceType == Choice.EXCLUSIVE) {
        }
        else if (choiceType == Choice.MULTIPLE) {
            multiSelect = true;
        }
        else if (choiceType == Choice.IMPLICIT && fitPolicy) {
            popupMode = true;
            autoFocus = true;
        }
        else {
            throw new IllegalArgumentException();
        }

        // When images are given, there must be exactly one per item, and images[i] is paired with
        // items[i]; null means no icons.
        if (images != null && images.length != items.length) {
            throw new IllegalArgumentException();
        }

        // choiceType must be set before append, because each ChoiceItem is built with it.
        this.choiceType = choiceType;
        for (int i = 0; i < items.length; i++) {
            Image image = null;
            if (images != null) {
                image = images[i];
            }
            append(items[i], image, style);
        }

        // MULTIPLE groups get Mark and Unmark; the other accepted types get the list select
        // command.
        if (choiceType == Choice.MULTIPLE) {
            addCommand(markCommand);
            addCommand(unmarkCommand);
        }
        else {
            addCommand(ListScreen.selectCommand);
        }

        // Routes this item's own commands into onCommand below.
        this.commandListener = this;
    }

    public void setCommandHandler(CommandHandler handler) {
        listener = handler;
    }

    /**
     * Returns the index of the new entry: after two earlier appends, the third returns 2.
     */
    public int append(String stringPart, Image imagePart, Style style) {
        addItem(new ChoiceItem(stringPart, imagePart, choiceType, style));

        return children.size() - 1;
    }

    /**
     * Keeps selectedIndex pointing at the same entry: with entry 3 selected, deleting 1 makes it
     * 2, deleting 3 makes it -1, and deleting 5 leaves it at 3.
     */
    public void delete(int index) {
        removeItem(index);
        if (selectedIndex == index) {
            selectedIndex = -1;
        }
        else if (index < selectedIndex) {
            selectedIndex--;
        }
    }

    /**
     * Returns -1 for multi-select groups and for empty groups.
     */
    public int getSelectedIndex() {
        if (!multiSelect && children.size() != 0) {
            if (popupMode) {
                return focusIndex;
            }
            else {
                return selectedIndex;
            }
        }
        return -1;
    }

    /**
     * Copies each ChoiceItem's flag into selectedArray and returns how many are set; three items
     * with 0 and 2 selected give {true, false, true} and return 2. Slots past the item count are
     * left untouched.
     */
    public int getSelectedFlags(boolean[] selectedArray) {
        if (selectedArray.length < children.size()) {
            throw new IllegalArgumentException();
        }

        ChoiceItem[] items = (ChoiceItem[])children.toArray(new ChoiceItem[children.size()]);

        int selected = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i].selected) {
                selectedArray[i] = true;
                selected++;
            }
            else {
                selectedArray[i] = false;
            }
        }

        return selected;
    }

    /**
     * In multi-select mode only the given item's flag changes. In single-selection mode a false
     * request is ignored; otherwise the previous entry is cleared before the new one is marked, so
     * at most one stays selected.
     */
    public void setSelectedIndex(int elementNum, boolean selected) {

        if (multiSelect) {
            ChoiceItem choice = ((ChoiceItem)children.get(elementNum));
            choice.setSelected(selected);
        }
        else {
            if (!selected) {
                return;
            }
            if (selectedIndex != -1) {
                ((ChoiceItem)children.get(selectedIndex)).setSelected(false);
            }

            ChoiceItem choice = ((ChoiceItem)children.get(elementNum));
            choice.setSelected(true);
            selectedIndex = elementNum;

            // Focus can be moved now only if layout is valid; otherwise the index is stored in
            // pendingIndex and autoFocus is set so the next layout focuses it.
            if (valid) {
                focusItem(elementNum, choice);
            }
            else {
                autoFocus = true;
                pendingIndex = elementNum;
            }
        }

        // Clearing valid first means invalidate is called once, however many changes happen before
        // the next layout.
        if (valid) {
            valid = false;
            invalidate();
        }
    }

    public void notifyItemFocus(int index) {
    }

    public String getTypeName() {
        return "choicegroup";
    }

    /**
     * The container gets the key first. If it does not use it, FIRE acts on the focused entry, and
     * digit keys 1 to 9 select entries 0 to 8.
     */
    public boolean handleKey(int keyCode, int gameAction) {
        if (children.size() == 0) {
            return false;
        }
        int type = 0;
        boolean handled = super.handleKey(keyCode, gameAction);

        if (!handled) {
            if (gameAction == Canvas.FIRE && focusIndex != -1) {
                if (multiSelect) {
                    ((ChoiceItem)focusedItem).toggle();
                }
                else {
                    setSelectedIndex(focusIndex, true);
                }
                // Only non-IMPLICIT groups placed on a Form register with it after a selection.
                if (choiceType != Choice.IMPLICIT && getScreen() instanceof Form) {
                    registerWithForm();
                }
                if (popupMode) {
                    Screen parent = getScreen();
                    if (parent != null) {
                        Command command = selectCommand;
                        if (command == null) {
                            command = ListScreen.selectCommand;
                        }
                        parent.addCommand(command);
                    }
                }
                return true;
            }
            else if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
                // KEY_NUM1 to KEY_NUM9 are consecutive key codes, so KEY_NUM3 maps to index 2; it
                // is ignored when the group has fewer than three entries.
                keyCode -= Canvas.KEY_NUM1;
                if (keyCode < children.size()) {
                    setSelectedIndex(keyCode, true);
                    if (choiceType != Choice.IMPLICIT && getScreen() instanceof Form) {
                        registerWithForm();
                    }
                    if (popupMode) {
                        Screen parent = getScreen();
                        if (parent != null) {
                            Command command = selectCommand;
                            if (command == null) {
                                command = ListScreen.selectCommand;
                            }
                            parent.addCommand(command);
                        }
                    }
                    return true;
                }
            }
        }
        return handled;
    }

    /**
     * Select, Mark and the custom select command all select the focused entry. Unmark deselects
     * it, which in single-selection mode has no effect because setSelectedIndex ignores false
     * there.
     */
    public void onCommand(Command cmd, Item item) {
        if (cmd == ListScreen.selectCommand || cmd == markCommand || cmd == selectCommand) {
            if (focusIndex != -1) {
                setSelectedIndex(focusIndex, true);
            }
        }
        else if (cmd == unmarkCommand) {
            if (focusIndex != -1) {
                setSelectedIndex(focusIndex, false);
            }
        }
        else if (listener != null) {
            listener.onCommand(cmd, item);
        }
    }
}
