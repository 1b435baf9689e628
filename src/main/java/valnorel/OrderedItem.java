/*
 * Holds one item's public fields and orders items by the order field alone, in ascending order.
 */
package valnorel;

public class OrderedItem implements Comparable {
    public int accountId;
    public String address;
    public String displayName;
    public boolean hidden;
    public int id;
    public boolean isActive;
    public String name;
    public int order;
    public int sequence;

    @Override
    public int compareTo(Object o) {
        return compareOrder((OrderedItem) o);
    }

    public int compareOrder(OrderedItem orderedItem) {
        // Example: orders 3 and 5 give -1, equal orders give 0.
        return this.order > orderedItem.order ? 1 : this.order < orderedItem.order ? -1 : 0;
    }
}
