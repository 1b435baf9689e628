package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for a recipient field: device contacts whose name or number matches the typed
 * text, shown as name over number. Picking one puts the number into the field.
 */
public class RecipientEntryAdapter extends BaseAdapter implements Filterable {

    /**
     * queryMode 0 suggests e-mail addresses, 1 phone numbers.
     */
    public static final int QUERY_TYPE_PHONE = 1;

    private static final class Entry {
        final String name;
        final String destination;

        Entry(String name, String destination) {
            this.name = name;
            this.destination = destination;
        }
    }

    private final Context context;
    private final int maxResults;
    private final int queryMode;
    private List<Entry> entries = new ArrayList<>();

    public RecipientEntryAdapter(Context context, int maxResults, int queryMode) {
        this.context = context;
        this.maxResults = maxResults;
        this.queryMode = queryMode;
    }

    /**
     * Layout of one suggestion, holding android.R.id.text1 and android.R.id.text2.
     */
    protected int getDropdownItemLayout() {
        return android.R.layout.simple_list_item_2;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position).destination;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(getDropdownItemLayout(), parent, false);
        Entry entry = entries.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(entry.name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(entry.destination);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Entry> found = constraint == null ? new ArrayList<Entry>() : query(constraint.toString());
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                entries = results.values == null ? new ArrayList<Entry>() : (List<Entry>) results.values;
                if (entries.isEmpty()) {
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return (CharSequence) resultValue;
            }
        };
    }

    private List<Entry> query(String constraint) {
        List<Entry> found = new ArrayList<>();
        if (!PermissionHelperFactory.contactsHelper().arePermissionsGranted(context)) {
            return found;
        }
        boolean phones = queryMode == QUERY_TYPE_PHONE;
        Uri uri = Uri.withAppendedPath(phones ? Phone.CONTENT_FILTER_URI : Email.CONTENT_FILTER_URI, Uri.encode(constraint))
                .buildUpon()
                .appendQueryParameter(ContactsContract.LIMIT_PARAM_KEY, String.valueOf(maxResults))
                .build();
        String[] projection = phones
                ? new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}
                : new String[]{Email.DISPLAY_NAME, Email.ADDRESS};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext() && found.size() < maxResults) {
                    found.add(new Entry(cursor.getString(0), cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
        }
        return found;
    }
}
