/*
 * Picks the caller text used by CallLogItemPresenter. Presentation codes 2, 3 and 4 map to the
 * private, unknown and payphone resource strings, and these override everything else. Otherwise,
 * an empty name gives an empty result, even when a number exists.
 */
package valnorel;

import android.content.res.Resources;
import android.text.TextUtils;

import com.we.kall.R;

public class DisplayNameResolver {

   private final Resources resources;

   public DisplayNameResolver(Resources resources) {
      this.resources = resources;
   }

   public CharSequence resolveName(CharSequence name, int numberPresentation, CharSequence number) {
      final CharSequence specialNumber = getSpecialNumberLabel(numberPresentation);

      if (!TextUtils.isEmpty(specialNumber)) {
         // The special number label has a higher precedence.
         return specialNumber;
      }

      // Without a name nothing is shown; otherwise the number is preferred over the name.
      if (TextUtils.isEmpty(name)) {
         return "";
      } else if (TextUtils.isEmpty(number)) {
         return name;
      } else {
         return number;
      }
   }

   private CharSequence getSpecialNumberLabel(int numberPresentation) {
      if (numberPresentation == 3) {
         return resources.getString(R.string.unknown);
      } else if (numberPresentation == 2) {
         return resources.getString(R.string.private_num);
      } else if (numberPresentation == 4) {
         return resources.getString(R.string.payphone);
      }
      // Any other presentation code gives an empty label, which resolveName treats as having no
      // special label.
      return "";
   }
}
