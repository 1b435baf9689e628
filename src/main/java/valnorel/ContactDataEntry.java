package valnorel;

/**
 * One phone number (data row) of a contact, as stored in contact_phone_primary.
 */
public class ContactDataEntry {
    private final long contactId;
    private final long phoneId;

    public ContactDataEntry(long contactId, long phoneId) {
        this.contactId = contactId;
        this.phoneId = phoneId;
    }

    public long getContactId() {
        return contactId;
    }

    public long getPhoneId() {
        return phoneId;
    }

    /**
     * True when this number is stored as the contact's primary number.
     */
    public boolean isPrimary() {
        return new ContactPhonePrimaryPersister().exists(this);
    }
}
