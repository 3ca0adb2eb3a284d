import java.util.Vector;

/**
 * The toolkit's list of items and commands, on a CLDC Vector.
 */
public class ItemList
{
    private final Vector elements = new Vector();

    public void add(Object element)
    {
        elements.addElement(element);
    }

    public Object get(int index)
    {
        return elements.elementAt(index);
    }

    public int size()
    {
        return elements.size();
    }

    public boolean contains(Object element)
    {
        return elements.contains(element);
    }

    public Object removeAt(int index)
    {
        Object element = elements.elementAt(index);
        elements.removeElementAt(index);
        return element;
    }

    public int indexOf(Object element)
    {
        return elements.indexOf(element);
    }

    /**
     * Copies the elements into array, which must hold them all, and returns it.
     */
    public Object[] toArray(Object array[])
    {
        elements.copyInto(array);
        return array;
    }
}
