/**
 * A fixed-capacity array list whose get returns only slots below count. It throws
 * IndexOutOfBoundsException outside 0 to count - 1 and NullPointerException for an empty slot. The
 * default capacity is four.
 */
public class ObjectList {

    private Object[] items;
    private int count;

    public ObjectList() {
        this(4);
    }

    public ObjectList(final int size) {
        this.items = new Object[size];
        this.count = 0;
    }

    public final Object get(final int index) throws IndexOutOfBoundsException, NullPointerException {
        if (index >= 0 && index < this.count) {
            if (this.items[index] == null) {
                throw new NullPointerException("list[" + index + "] is null");
            }
            return this.items[index];
        }
        else {
            throw new IndexOutOfBoundsException("list[" + index + "]\tis out of bounds (max " + this.count + ")");
        }
    }
}
