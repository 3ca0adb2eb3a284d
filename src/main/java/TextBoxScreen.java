/**
 * Full-screen text entry holding one text field item in its container. A non-null title also
 * becomes the field's label, and getText returns the field's current text.
 */
public class TextBoxScreen extends Screen
{
    private TextFieldItem textItem;
    
    public TextBoxScreen(final String title, final String text, final int maxSize, final int inputMode) {
        // Passes a null style to both the screen and the field.
        this(title, text, maxSize, inputMode, null);
    }
    
    public TextBoxScreen(final String title, final String text, final int maxSize, final int inputMode, final Style style) {
        super(title, style, true);
        this.textItem = new TextFieldItem(null, text, maxSize, inputMode, style);
        if (title != null) {
            this.textItem.label = title;
        }
        this.container.addItem(this.textItem);
    }
    
    public String getText() {
        return this.textItem.getText();
    }
    
    public String getTypeName() {
        return "textbox";
    }
}
