import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the toolkit's screens: a Canvas that paints its title and one container of items in the
 * screen's style, hands keys to the container, and shows the commands of the focused item.
 */
public abstract class Screen extends Canvas
{
    public ItemContainer container;
    public String styleName;
    public Style style;
    public TextItem titleItem;

    /**
     * A null style takes the theme's style for this screen's type name.
     */
    public Screen(String title, Style style, boolean createContainer)
    {
        styleName = getTypeName();
        this.style = style != null ? style : Theme.getScreenStyle(this);

        titleItem = new TextItem(null, title, Theme.titleStyle);
        titleItem.screen = this;

        if (createContainer) {

            // focuses its first focusable item at the first layout
            container = new ItemContainer(true);
            container.screen = this;
        }
    }

    public abstract String getTypeName();

    /**
     * The container is anchored between the title and the bottom, so that it scrolls to keep the
     * focused item in view; the title is painted over what scrolls above it.
     */
    protected void paint(Graphics g)
    {
        int width = getWidth();
        int height = getHeight();

        if (style.background != null) {

            style.background.paint(0, 0, width, height, g);

        } else {

            g.setColor(0xffffff);
            g.fillRect(0, 0, width, height);
        }

        int top = titleItem.getPrefHeight(width, width);

        if (container != null) {

            container.setAnchor(top, height);
            container.paint(0, top, 0, width, g);
        }

        titleItem.paint(0, 0, 0, width, g);
    }

    protected void keyPressed(int keyCode)
    {
        container.handleKey(keyCode, getGameAction(keyCode));
        repaint();
    }

    protected void showNotify()
    {
        Theme.currentScreen = this;

        if (Theme.activeForm == null) {

            Theme.activeForm = new ActivityMonitor();
            Theme.activeForm.start();
        }
    }

    public boolean update()
    {
        return false;
    }

    public boolean isBusy()
    {
        if (!update())
            return false;

        repaint();
        return true;
    }

    public void refreshItem(Item item)
    {
        showCommands(item, true);
    }

    public void removeItem(Item item)
    {
        showCommands(item, false);
    }

    public void registerContainer(ItemContainer itemContainer)
    {
        showCommands(itemContainer, true);
    }

    public void unregisterContainer(ItemContainer itemContainer)
    {
        showCommands(itemContainer, false);
    }

    private void showCommands(Item item, boolean show)
    {
        for (int i = 0; item.commands != null && i < item.commands.size(); i++) {

            Command command = (Command)item.commands.get(i);

            if (show)
                addCommand(command);
            else
                removeCommand(command);
        }
    }
}
