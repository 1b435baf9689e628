/*
 * Indexes 0 to 7 match ContactsProjection, so code reading those columns works with either array.
 */
package valnorel;

/**
 * Projection sem o número normalizado
 */
interface LegacyContactsProjection {

   String[] PROJECTION = new String[] {
      "_id", // 0
      "display_name", // 1
      "type", // 2
      "label", // 3
      "number", // 4
      "photo_id", // 5
      "lookup", // 6
      "photo_uri", // 7
   };
}
