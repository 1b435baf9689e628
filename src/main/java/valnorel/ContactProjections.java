/*
 * Returns the projection with normalized_number on API 16 and later, otherwise the legacy one.
 */
package valnorel;

final class ContactProjections {

   public static String[] getProjection() {
      if (SdkVersion.isApi16OrLater()) {
         return ContactsProjection.PROJECTION;
      }

      return LegacyContactsProjection.PROJECTION;
   }

}
