/*
 * Fills a call log row from a CallLogEntry2. It sets up to three call type icons and a date line.
 * The date line joins an optional phone type label with a relative date, with a count prefix when
 * there are more than three calls. The name line shows the custom label if present, otherwise the
 * type label, otherwise the DisplayNameResolver result. The labels list is cleared and reused each
 * time a subtitle is built.
 */
package valnorel;

import android.content.res.Resources;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

class CallLogItemPresenter {

   private final DisplayNameResolver displayResolver;
   private final Resources resources;
   private final List<CharSequence> labels = new ArrayList<CharSequence>();

   public CallLogItemPresenter(Resources resources) {
      this.resources = resources;
      displayResolver = new DisplayNameResolver(resources);
   }

   public void bind(CallLogViewHolder holder, CallLogEntry2 callLogEntry) {
      holder.callTypeIcons.clear();
      final int count = callLogEntry.callTypes.length;
      // At most three icons are shown; for example, five calls show three icons, and the count of
      // 5 goes into the date line.
      for (int index = 0; index < count && index < 3; ++index) {
         holder.callTypeIcons.add(callLogEntry.callTypes[index]);
      }
      holder.callTypeIcons.requestLayout();
      holder.callTypeIcons.setVisibility(android.view.View.VISIBLE);

      // The count is null for three or fewer calls, so the date line is then just the subtitle.
      setCountAndDate(holder, count > 3 ? count : null, getSubtitle(callLogEntry));

      final CharSequence displayName = displayResolver.resolveName(callLogEntry.name,
            callLogEntry.numberPresentation, callLogEntry.number);
      final CharSequence displayText;
      if (!TextUtils.isEmpty(callLogEntry.customLabel)) {
         displayText = callLogEntry.customLabel;
      } else {
         if (!TextUtils.isEmpty(callLogEntry.typeLabel)) {
            displayText = callLogEntry.typeLabel;
         } else {
            displayText = displayName;
         }
      }
      holder.nameView.setText(displayText);
   }

   public CharSequence getDateLabel(CallLogEntry2 callLogEntry) {
      // Relative to now, rounded to whole minutes, in abbreviated form.
      return DateUtils.getRelativeTimeSpanString(callLogEntry.date, System.currentTimeMillis(),
            60 * 1000L, DateUtils.FORMAT_ABBREV_RELATIVE);
   }

   public CharSequence getTypeLabel(CallLogEntry2 callLogEntry) {
      final CharSequence typeLabel;
      // Empty names, names that look like SIP URIs and numbers with no type (type 0, no label,
      // which Phone.getTypeLabel would name "Custom") get no phone type label.
      if (TextUtils.isEmpty(callLogEntry.name) || PhoneNumberHelper.isUriNumber(callLogEntry.name.toString())
            || callLogEntry.numberType == 0 && TextUtils.isEmpty(callLogEntry.numberLabel)) {
         typeLabel = null;
      } else {
         typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(resources, callLogEntry.numberType,
               callLogEntry.numberLabel);
      }

      // With a custom label and no type label, the subtitle shows the resolved name or number
      // instead, since bind already puts the custom label on the name line.
      if (!TextUtils.isEmpty(callLogEntry.customLabel) && TextUtils.isEmpty(typeLabel)) {
         return displayResolver.resolveName(callLogEntry.name, callLogEntry.numberPresentation,
               callLogEntry.number);
      }

      return typeLabel;
   }

   private CharSequence getSubtitle(CallLogEntry2 callLogEntry) {
      labels.clear();
      final CharSequence typeLabel = getTypeLabel(callLogEntry);
      if (!TextUtils.isEmpty(typeLabel)) {
         labels.add(typeLabel);
      }
      final CharSequence dateLabel = getDateLabel(callLogEntry);
      labels.add(dateLabel);
      // Joined with the resource delimiter; with no type label, the result is only the date.
      return UiUtils.joinWithDelimiter(resources, labels);
   }

   private void setCountAndDate(CallLogViewHolder holder, Integer count, CharSequence dateLabel) {
      final CharSequence label;
      if (count == null) {
         label = dateLabel;
      } else {
         // The format receives the call count and the joined subtitle.
         label = resources.getString(R.string.call_log_item_count_and_date, count, dateLabel);
      }
      holder.dateView.setText(label);
   }
}
