package valnorel;

import android.net.Uri;

/**
 * A CallLogEntry2 built from the call log adapter's row values, which come number first and carry
 * the contact lookup key third.
 */
public class CallDetails extends CallLogEntry2 {

   /**
    * A row with no contact match: the name stays empty, so the number is shown instead.
    */
   public CallDetails(CharSequence number, int numberPresentation, String lookupKey,
         String normalizedNumber, Uri[] dataUris, int[] callTypes, long date, long duration,
         String typeLabel) {
      this(number, numberPresentation, lookupKey, normalizedNumber, dataUris, callTypes, date,
            duration, typeLabel, "", 0, "", null, null, 0, null, null);
   }

   /**
    * A row matched to a contact. contactUri is the contact's lookup uri.
    */
   public CallDetails(CharSequence number, int numberPresentation, String lookupKey,
         String normalizedNumber, Uri[] dataUris, int[] callTypes, long date, long duration,
         String typeLabel, CharSequence name, int numberType, CharSequence numberLabel,
         Uri contactUri, Uri photoUri, float sortOrder, CharSequence customLabel,
         String accountName) {
      super(name, numberPresentation, number, normalizedNumber, dataUris, callTypes, date, duration,
            typeLabel, customLabel, numberType, numberLabel, photoUri, contactUri, sortOrder,
            lookupKey, accountName);
   }
}
