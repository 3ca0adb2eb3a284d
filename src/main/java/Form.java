/**
 * Screen that holds items in its inherited container; each add method appends one item and returns
 * its index, taken as the container's count minus one after the append. addItemWithStyle applies
 * the given style before appending. queueItem ignores items while itemAdder is null; otherwise it
 * keeps them in a lazily created list. flushQueue hands queued items to itemAdder in queue order,
 * removing each as it goes. update flushes any pending items before deferring to the screen's own
 * update.
 */
public class Form extends Screen
{
    public ItemAdder itemAdder;
    private ItemList pendingItems;

    {
        itemAdder = null;
        pendingItems = null;
    }

    public Form(String s, Style itemStyle)
    {
        this(s, (Item[])null, itemStyle);
    }

    public Form(String s, Item items[], Style itemStyle)
    {
        super(s, itemStyle, true);

        if (items != null) {

            for (int i = 0; i < items.length; i++) {

                Item item = items[i];
                container.addItem(item);
            }
        }
    }

    public int addItem(Item item)
    {
        container.addItem(item);
        return container.getItemCount() - 1;
    }

    public int addItemWithStyle(Item item, Style itemStyle)
    {
        item.applyStyle(itemStyle);
        container.addItem(item);
        return container.getItemCount() - 1;
    }

    public int addText(String s)
    {
        return addItem(new TextItem(null, s));
    }

    public String getTypeName()
    {
        return "form";
    }

    public void queueItem(Item item)
    {
        if (itemAdder != null) {

            if (pendingItems == null)
                pendingItems = new ItemList();

            pendingItems.add(item);
        }
    }

    public void flushQueue()
    {
        if (pendingItems != null && itemAdder != null)
            while (pendingItems.size() > 0) {

                Item item = (Item)pendingItems.removeAt(0);
                itemAdder.addItem(item);
            }
    }

    public boolean update()
    {
        if (itemAdder != null && pendingItems != null && pendingItems.size() > 0)
            flushQueue();

        return super.update();
    }
}
