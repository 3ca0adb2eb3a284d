/**
 * Receives the items that a Form releases from its pending queue.
 */
public interface ItemAdder
{
    public abstract void addItem(Item item);
}
