/*
 * Holds the application's shared look and state as static fields: fonts, a set of Style constants,
 * a Hashtable of styles by key, two commands, the display and current screen, and an image cache.
 * resolveStyle builds keys from the screen's style name, the item's label and, for an item inside
 * a container, the container's label or type. It looks them up from most to least specific, falls
 * back to defaultStyle, and stores the answer under the full path key. getScreenStyle does a
 * single lookup by screen style name, and loadImage reads images through the optional cache.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Theme holds the display, a map of styles by item ID path, a default style,
 * and some constants referring to the styles.
 */
public final class Theme {

    /**
     * Stays null until the first load with cached set to true creates it.
     */
    public static Hashtable imageCache;

    /**
     * Declared before the styles that use it, because static fields are initialised in textual
     * order.
     */
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    
    public static final Background emptyHandler = null;

    public static final Painter defaultPainter = null;

    /**
     * The fallback style.
     */
    public static final Style defaultStyle = new Style(
            0, 0, 0,
            0,
            1, 1, 1, 1, 1, 1,
            0, 0, defaultFont, 
            emptyHandler,
            defaultPainter,
            "default",
            null, null);

    
    /**
     * Every short array passed to Style has an Object array of the same length beside it, so the
     * two are matched by position.
     */
    public static final Style accessCommandStyle = new Style(
            0, 0, 0,
            0,
            10, 5, 3, 3, 3, 10, 1, 0,
            Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM), 
            null,
            null,
            "accommand",
             new short[] {7, 6},
             new Object[] {new Integer(0), "/ac%INDEX%.png"}
    );
    
    public static final Style titleStyle = new Style(
            0, 0, 0,
            5,
            2, 2, 2, 2, 2, 2, 2051, 0xffffff 
            , Font.getFont(Font.FACE_PROPORTIONAL ,Font.STYLE_BOLD, Font.SIZE_LARGE), 
            new ColorFill(0x6398cc),
            null,
            "title",
             null, null);
    

    public static final Style labelStyle = new Style(
            0, 0, 0,
            0,
            2, 2, 2, 2, 2, 2, 
            0, 0, Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM), 
            null,
            null,
            "labelstyle",
             null, null);
    
    public static final Style rightCommandStyle = new Style(
            0, 0, 0,
            0,
            10, 5, 3, 3, 3, 10, 1, 0,
            Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM), 
            null,
            null,
            "rcommand",
             new short[] {7, 6},
             new Object[] {new Integer(0), "/i.png"});
    
    public static final Style centerCommandStyle = new Style(
            0, 0, 0,
            0,
            10, 5, 3, 3, 3, 10, 1, 0,
            Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM), 
            null,
            null,
            "ccommand",
             new short[] {7},
             new Object[] {new Integer(0)});
       
    public static final Style mainScreenStyle = new Style(
            0, 0, 0,
            0,
            3, 3, 3, 3, 3, 3, 2065, 0
            , Theme.defaultFont
            , new ColorFill(0xd9edf4),
            null,
            "mainscreen",
             null, null);
    
    public static final Style progressStyle = new Style(
            0, 0, 0,
            0,
            2, 2, 2, 2, 2, 2, 0, 0, 
            Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_LARGE)
            , null,
            null,
            "progressstyle",
             null, null);
    
    
    public static final Style menuItemStyle = new Style(
            0, 0, 2,
            0,
            5, 2, 2, 2, 2, 2, 1, 0, 
            Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM), 
            null,
            null,
            "menuitem",
             null, null);

    public static final Style inputStyle = new Style(
            0, 0, 0,
            0,
            2, 2, 2, 2, 2, 2, 0, 0, 
            Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM), 
            null,
            new BorderDecoration(0, 1),
            "inputstyle",
             new short[] {27, 28, 29, 30, 32, 31}, 
             new Object[] {new Integer(40), new Integer(15), Style.defaultValue, new Integer(0xff0000), Style.defaultValue, ">"});
    
    
    public static final Style msgCommand2Style = new Style(
            0, 0, 0,
            0,
            10, 5, 3, 3, 3, 10, 1, 0,
            Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM), 
            null,
            null,
            "msgcommand2",
             new short[] {7, 6},
             new Object[] {new Integer(0), "/ic2.png"});
    
    public static final Style mainCommandStyle = new Style(
            0, 0, 0,
            0,
            10, 5, 3, 3, 3, 10, 1, 0,
            Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM), 
            null,
            null,
            "maincommand",
             new short[] {7, 6},
             new Object[] {new Integer(0), "/icon%INDEX%.png"});
    
    public static final Style msgCommand1Style = new Style(
            0, 0, 0,
            0,
            10, 5, 3, 3, 3, 10, 1, 0,
            Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM), 
            null,
            null,
            "msgcommand1",
             new short[] {7, 6},
             new Object[] {new Integer(0), "/ic1.png"});
    
    
    public static final Style focusedStyle = new Style(
            0, 0, 0,
            0,
            10, 5, 3, 3, 3, 10, 2065, 0,
            Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM), 
            new RoundRectPainter(0x6398cc, 8,8),
            null ,
            "focused",
             null, null);
    
    public static final Style textBoxStyle = new Style(
            0, 0, 0,
            0,
            1, 1, 1, 1, 1, 1, 0, 0, 
            Theme.defaultFont, 
            null,
            null,
            "textbox",
             null, null);
			
	/**
	 * Must stay above menuStyle, which passes it in its Object array; declared below, it would
	 * still be null at that point.
	 */
	public static final Style menuFocusedStyle = new Style(
            0, 0, 2,
            0,
            5, 2, 2, 2, 2, 2, 2049, 0xFFFFFF, 
            Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM), 
            new ColorFill(0x000000),
            null,
            "menufocused",
             null, null);

    public static final Style menuStyle = new Style(
            2, 0, 0,
            0,
            2, 2, 2, 2, 2, 2, 0, 0xffffff, 
            Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM), 
            new BorderPaint(0xFFFFFF, 10, 10, 0xffff00, 2),
            null,
			"menu",
             new short[] {1, 16}, 
             new Object[] {Theme.menuFocusedStyle, new Integer(0x6398cc)});

    /**
     * The default style of items.
     */
    public static final Style fallbackStyle = defaultStyle;

    /**
     * Styles by element id and attribute values.
     */
    public static final Hashtable styleByName = new Hashtable(17);
    
    static {
        // Only these two keys exist before resolveStyle starts adding its cached path keys.
        styleByName.put("0", menuFocusedStyle);
        styleByName.put("textbox", textBoxStyle);
    }
    

    /**
     * The current screen.
     */
    public static Screen currentScreen;

    
    public static Display display;
    public static ActivityMonitor activeForm;
    
    
    /**
     * Confirmation command.
     */
    public static final Command okCommand = new Command("OK", Command.OK, 2);

    /**
     * Cancel command.
     */
   public static final Command cancelCommand = new Command("Cancel",  Command.CANCEL, 3);
  
   
   /**
    * The cache is checked even when cached is false, so an image cached earlier is returned either
    * way. With cached false, a new image is created on every call and not kept. IOException from
    * Image.createImage propagates to the caller.
    */
   public static Image loadImage(String path, Object containerToRefresh, boolean cached) throws IOException {
        Image image;
        if (imageCache != null) {
            image = (Image) imageCache.get(path);
            if (image != null) {
                return image;
            }
        }
        image = Image.createImage(path);
        if (cached) {
            if (imageCache == null) {
                imageCache = new Hashtable();
            }
            imageCache.put(path, image);
        }
        return image;
    }

   
   
   /**
    * Example: a top-level item labelled "ok" on a screen styled "main" tries "main>ok", then "main
    * ok", then "ok", and finally defaultStyle, and the result is stored under "main>ok". A child
    * of container "list" tries "main>list>ok", "main ok", "main*ok", "list>ok", "list ok", "ok"
    * and is stored under "main>list>ok". Because results are cached, a style put later under a
    * shorter key does not reach an item whose path key is already stored.
    */
   public static Style resolveStyle(Item item) {
	  
	   Style style = null;
	   String name = item.label;
       String sname = item.screen.styleName;
       
       StringBuffer keyBuf = new StringBuffer();
       keyBuf.append(sname);
       String nameStyle;
       if (item.parent == null) {
           // A null label is appended as the text "null", so an unlabelled item still gets a path
           // key; its name lookup is skipped further down.
           keyBuf.append('>').append(name);
           nameStyle = keyBuf.toString();
           style = (Style) styleByName.get(nameStyle);
           if (style != null) {
               return style;
           }
           String key = sname + " " + name;
           style = (Style) styleByName.get(key);
       } else if (item.parent.parent == null) {
           // An item of a container is styled.
           Item containerItem = item.parent;
           String typeName = containerItem.label;
           if (typeName == null) {
               // A container without a label is keyed by its type name instead.
               typeName = containerItem.getTypeName();
           }
           keyBuf.append('>').append(typeName).append('>').append(name);
           nameStyle = keyBuf.toString();
           style = (Style) styleByName.get(nameStyle);
           if (style != null) {
               return style;
           }
           // Global style of an item of a container overrides style
           // of a name of an item.
		   String key = sname + " " + name;
           style = (Style) styleByName.get(key);
           if (style == null) {
               key = sname + "*" + name;
               style = (Style) styleByName.get(key);
               if (style == null) {
                   key = typeName + ">" + name;
                   style = (Style) styleByName.get(key);
                   if (style == null) {
                       key = typeName + " " + name;
                       style = (Style) styleByName.get(key);
                   }
               }
           }
       } else {
           // Items nested two or more levels deep only try their bare name and defaultStyle, and
           // their result is never cached.
           nameStyle = null;
       }
       if (style == null) {
           style = name == null ? null : (Style) styleByName.get(name);
           if (style == null) {
               style = defaultStyle;
           }
       }
       // Cache the resolved style under the full path key, where there is one.
       if (nameStyle != null) {
           // style cannot be null here because of the defaultStyle fallback, which matters because
           // Hashtable rejects null values.
           styleByName.put(nameStyle, style);
       }
       return style;
    }
   
   /**
    * Unlike resolveStyle, this stores nothing. A null styleName makes Hashtable.get throw
    * NullPointerException.
    */
   public static Style getScreenStyle(Screen screen) {
		Style style = (Style) styleByName.get(screen.styleName);
		if (style == null) {
			style = defaultStyle;
		} 
		return style;
   }
}
