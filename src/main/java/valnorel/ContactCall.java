/*
 * Holds a contact id and its stored call count. Equality and hashing use only the id, so two
 * instances with different counts are equal. Every instance and static operation builds a new
 * ContactCallPersister and delegates the database work to it.
 */
package valnorel;

import java.util.List;

public class ContactCall {
    private long contactId;
    private int callCount = 0;

    public ContactCall(long contactId) {
        this.contactId = contactId;
    }

    /**
     * Package-private; the persister uses it to build objects from stored rows with their counts.
     */
    ContactCall(long contactId, int callCount) {
        this.contactId = contactId;
        this.callCount = callCount;
    }

    public long getContactId() {
        return contactId;
    }

    public int getCallCount() {
        return callCount;
    }

    /**
     * Increments the stored count; this object's callCount field stays unchanged.
     */
    public void increment() {
        new ContactCallPersister().addCall(this);
    }

    public void delete() {
        new ContactCallPersister().removeCall(this);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves.
        return (int) (contactId ^ (contactId >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ContactCall other = (ContactCall) obj;

        return contactId == other.contactId;
    }

    public static List<ContactCall> loadAll() {
        return new ContactCallPersister().getList();
    }

    public static void clearAll() {
        new ContactCallPersister().deleteAll();
    }
}
