/*
 * Search adapter that keeps shortcuts 1 and 2 off and turns shortcut 0 on whenever the cleaned
 * query is non-empty or looks like a phone number; for phone queries it reports the normalized
 * query string.
 */
package valnorel;

import android.content.Context;
import android.text.TextUtils;

public class SearchContactsAdapter extends SearchShortcutAdapter {

    private boolean phoneQuery;

    public SearchContactsAdapter(Context context) {
        super(context);

        setShortcutEnabled(1, false);
        setShortcutEnabled(2, false);
    }

    @Override
    public void setQueryString(String query) {
        if (query != null) {
            // Runs of whitespace collapse to a single space and the ends are trimmed, so "  ann
            // lee " becomes "ann lee".
            query = query.replaceAll("\\s+", " ").trim();
        }

        // This is set before the super call, so getQueryString already returns the normalized form
        // when it is read below.
        phoneQuery = PhoneNumberHelper.isPhoneNumber(query);
        super.setQueryString(query);

        // Read after super.setQueryString, so this reflects the new query as the shortcut shows
        // it (empty for a name).
        final boolean isEmpty = TextUtils.isEmpty(getQueryString());

        boolean changed = setShortcutEnabled(0, (!isEmpty || phoneQuery));

        if (changed) {
            // The list is refreshed only when setShortcutEnabled reports that the shortcut's state
            // actually changed.
            notifyDataSetChanged();
        }
    }

    @Override
    public String getQueryString() {
        if (phoneQuery)
            return getNormalizedQueryString();
        else
            return super.getQueryString();
    }
}
