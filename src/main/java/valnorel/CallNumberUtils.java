/*
 * Decides whether a call number may be shown. It must be non-empty and must not be "-1", "-2" or
 * "-3". On API 19 and later, its presentation must also pass
 * PhoneNumberHelper.isAllowedPresentation.
 */
package valnorel;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class CallNumberUtils {

   private static final Set<String> SPECIAL_NUMBERS = new HashSet<String>(3);

   static {
      SPECIAL_NUMBERS.add("-1");
      SPECIAL_NUMBERS.add("-2");
      SPECIAL_NUMBERS.add("-3");
   }

   private CallNumberUtils() {
   }

   public static boolean isDisplayableNumber(CharSequence value, int numberPresentation) {
      if (SdkVersion.isApi19OrLater()) {
         return PhoneNumberHelper.isAllowedPresentation(numberPresentation) &&
               !TextUtils.isEmpty(value) &&
               isNotSpecialNumber(value);
      }

      return !TextUtils.isEmpty(value) && isNotSpecialNumber(value);
   }

   private static boolean isNotSpecialNumber(CharSequence value) {
      // Null counts as not special; both callers' isEmpty checks reject null before this is
      // reached.
      return value == null || !SPECIAL_NUMBERS.contains(value.toString());
   }

}
