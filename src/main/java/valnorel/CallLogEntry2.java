package valnorel;

import android.net.Uri;

/**
 * Immutable record of one call log row. Arrays passed in are stored as given, so callers must not
 * change them afterwards.
 */
public class CallLogEntry2 {

   public final CharSequence name;
   /** The number presentation of the entry. */
   public final int numberPresentation;
   public final CharSequence number;
   public final String normalizedNumber;
   public final Uri[] dataUris;
   /** Os tipos de chamadas associadas a esta entrada. */
   public final int[] callTypes;
   /** A data da chamada, em milissegundos desde a era. */
   public final long date;
   /** A duração da chamada. */
   public final long duration;
   public final String typeLabel;
   /** Um rótulo personalizado para a entrada, se houver. */
   public final CharSequence customLabel;
   /** The phone number type (Home, Work, Other, custom, ...). */
   public final int numberType;
   /** The label for the phone number. */
   public final CharSequence numberLabel;
   public final Uri photoUri;
   public final Uri contactUri;
   public final float sortOrder;
   public final String lookupKey;
   public final String accountName;

   /**
    * Short form for entries with no contact match: custom and number labels become empty strings,
    * number type and sort order 0, and photo, contact, lookup key and account null.
    */
   public CallLogEntry2(CharSequence name, int numberPresentation,
         CharSequence number,
         String normalizedNumber, Uri[] dataUris, int[] callTypes, long date, long duration,
         String typeLabel) {
      this(name, numberPresentation, number, normalizedNumber, dataUris, callTypes, date, duration,
            typeLabel, "", 0, "", null, null, 0, null, null);
   }

   /**
    * Stores every argument as given, with no copies or null checks. callTypes must not be null
    * because CallLogItemPresenter reads its length.
    */
   public CallLogEntry2(CharSequence name, int numberPresentation,
         CharSequence number,
         String normalizedNumber, Uri[] dataUris, int[] callTypes, long date, long duration,
         String typeLabel, CharSequence customLabel, int numberType, CharSequence numberLabel,
         Uri photoUri,
         Uri contactUri, float sortOrder, String lookupKey, String accountName) {
      this.name = name;
      this.numberPresentation = numberPresentation;
      this.number = number;
      this.normalizedNumber = normalizedNumber;
      this.dataUris = dataUris;
      this.callTypes = callTypes;
      this.date = date;
      this.duration = duration;
      this.typeLabel = typeLabel;
      this.customLabel = customLabel;
      this.numberType = numberType;
      this.numberLabel = numberLabel;
      this.photoUri = photoUri;
      this.contactUri = contactUri;
      this.sortOrder = sortOrder;
      this.lookupKey = lookupKey;
      this.accountName = accountName;
   }

}
