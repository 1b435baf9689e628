/*
 * Contact phone lookup columns; the trailing comments give each column's index for cursor reads.
 */
package valnorel;

interface ContactsProjection {

   String[] PROJECTION = new String[] {
      "_id", // 0
      "display_name", // 1
      "type", // 2
      "label", // 3
      "number", // 4
      "photo_id", // 5
      "lookup", // 6
      "photo_uri", // 7
      "normalized_number", // 8
   };
}
