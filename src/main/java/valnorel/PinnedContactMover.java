/*
 * Writes new pinned positions for the contacts moved by a drag between two list positions.
 * applyMove visits only the inclusive range between the two positions and saves a 1-based position
 * for each contact whose stored sort order differs.
 */
package valnorel;

import java.util.ArrayList;
import java.util.List;

/** Helper class which stores the pinned positions of the contacts between two list positions. */
final class PinnedContactMover {

  private final int fromPosition;
  private final int newPosition;
  private final List<PinnedContact> pinnedContacts;
  private final ArrayList<ContactInfo> contacts;

  public PinnedContactMover(
      ArrayList<ContactInfo> contactsInfo,
      int changedItemPosition,
      int newPosition,
      List<PinnedContact> pinnedContactTransferObjects
  ) {
    this.fromPosition = changedItemPosition;
    this.newPosition = newPosition;
    this.pinnedContacts = pinnedContactTransferObjects;
    this.contacts = contactsInfo;
  }

  /** Applies changes in a database based on current elements order. */
  public void applyMove() {
    // Either drag direction gives the same range; a move from 5 to 2 visits positions 2 through 5.
    int first = Math.min(fromPosition, newPosition);
    int last = Math.max(fromPosition, newPosition);
    for (int position = first; position <= last; position++) {
      ContactInfo contact = contacts.get(position);
      // Stored positions are 1-based, so a contact at list index 3 already in place has sortOrder
      // 4 and is skipped.
      if (contact.sortOrder == position+1) {
        continue;
      }

      PinnedContact foundContact = null;
      // The scan does not stop at the first match, so the last entry with this id is used.
      for (PinnedContact pinnedContact : pinnedContacts) {
        if (contact.id == pinnedContact.getContactId()) {
          foundContact = pinnedContact;
        }
      }
      if (foundContact == null) {
        // A contact with no pinned entry gets one, and update inserts its row.
        PinnedContact newPinned = new PinnedContact(contact.id);
        newPinned.update(position + 1);
      } else {
        foundContact.update(position + 1);
      }
    }
  }

}
