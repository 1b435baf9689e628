/*
 * Holds one contact's pinned position and saves or removes itself through a new
 * ContactPinnedPersister on each call. Identity depends only on the contact id, so equals and
 * hashCode ignore the position.
 */
package valnorel;

import java.util.List;

public class PinnedContact {
  private long contactId;
  private int position;

  /**
   * The position stays 0 until update sets it.
   */
  public PinnedContact(long id) {
    this.contactId = id;
  }

  public PinnedContact(long id, int pos) {
    this.contactId = id;
    this.position = pos;
  }

  public long getContactId() {
    return contactId;
  }

  public int getPosition() {
    return position;
  }

  public void delete() {
    new ContactPinnedPersister().remove(this);
  }

  public void update(int newPosition) {
    ContactPinnedPersister pinnedPersister = new ContactPinnedPersister();
    // The position is set before addOrUpdate so that the saved row carries the new value.
    position = newPosition;
    pinnedPersister.addOrUpdate(this);
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into an int; an id of 5 hashes to 5.
    return (int) (contactId ^ (contactId >>> 32));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    PinnedContact contact = (PinnedContact) o;

    return contactId == contact.contactId;
  }

  @Override
  public String toString() {
    return "ContactPinned : " + " contact id - " + contactId + " position - " + position + "\n";
  }

  public static List<PinnedContact> getPinnedList() {
    return new ContactPinnedPersister().getList();
  }

  public static void clearAll() {
    new ContactPinnedPersister().clear();
  }
}
