/*
 * Binds a list with one header row followed by one row per call entry, each row showing a
 * call-type icon and label, the date, the duration and a stats block. The counting, item, id and
 * view-type methods all shift positions by one, so row 0 is the header and row n shows entries[n -
 * 1]. getView reuses recycled views and inflates the stats ViewStub only once per row view.
 * Tapping the full-statistics text passes that entry's first data URI to the listener given to the
 * constructor.
 */
package valnorel;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.balysv.materialripple.MaterialRippleLayout;
import com.we.kall.R;
import com.valnorel.android.calllog.CallTypeIconsView;

public class CallDetailAdapter extends BaseAdapter {
    public interface OnUriSelectedListener {
        void onSelect(Uri uri);
    }

    private final Context context;
    private final LayoutInflater layoutInflater;
    private final CallTypeFormatter typeFormatter;
    private final CallLogEntry2[] entries;
    private OnUriSelectedListener listener;
    private final int rippleColor;

    public CallDetailAdapter(Context context, LayoutInflater layoutInflater, CallTypeFormatter typeFormatter,
                             CallLogEntry2[] entries, OnUriSelectedListener listener) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.typeFormatter = typeFormatter;
        this.entries = entries;
        this.listener = listener;
        this.rippleColor = ContextCompat.getColor(context, R.color.call_detail_history_full_ripple_color);
    }

    @Override
    public int getCount() {
        // The extra row is the header, so an empty entries array still gives a list of one header
        // row.
        return entries.length + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header row has no backing entry, so it yields null.
        return position == 0 ? null : entries[position - 1];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // A recycled view is returned unchanged here because view type 0 only ever receives
            // header views.
            return convertView == null
                    ? layoutInflater.inflate(R.layout.call_detail_history_header, parent, false)
                    : convertView;
        }

        final View view = convertView != null
                ? convertView
                : layoutInflater.inflate(R.layout.call_detail_history_item, parent, false);
        final CallLogEntry2 entry = entries[position - 1];

        final CallTypeIconsView callTypeIconsView = view.findViewById(R.id.call_type_icon_id);
        final TextView callTypeTextView = view.findViewById(R.id.call_type_text_id);
        final TextView dateView = view.findViewById(R.id.date_id);
        final TextView durationView = view.findViewById(R.id.duration_id);

        // Only the first call type of the entry is used, for the icon, the label and the duration
        // check.
        int callType = entry.callTypes[0];

        // A recycled row may still hold the previous entry's icon, so the view is cleared before
        // the new type is added.
        callTypeIconsView.clear();
        callTypeIconsView.add(callType);

        callTypeTextView.setText(typeFormatter.getCallTypeText(callType));

        // Start and end are both entry.date, so a single moment is formatted with weekday, date,
        // year and time.
        dateView.setText(android.text.format.DateUtils.formatDateRange(context, entry.date, entry.date,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));

        // Visibility is set in both branches because a recycled row may have been hidden by an
        // earlier entry with no duration.
        if (CallTypeFormatter.hasNoDuration(callType)) {
            durationView.setVisibility(View.GONE);
        } else {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(formatDuration(entry.duration));
        }

        // On a new row the stub is still present and inflate replaces it. After that the stub is
        // gone from the hierarchy, so a recycled row finds the already inflated layout by its own
        // id.
        final ViewStub stub = (ViewStub) view.findViewById(R.id.call_detail_history_stats_id);
        final View statsLayout = stub != null ? stub.inflate() : view.findViewById(R.id.inflated_call_detail_history_stats_id);

        final TextView networkQualityView = statsLayout.findViewById(R.id.network_quality_id);
        final TextView codecView = statsLayout.findViewById(R.id.codec_id);
        final TextView accountView = statsLayout.findViewById(R.id.account_id);
        final TextView fullStatsView = statsLayout.findViewById(R.id.full_network_statistics_id);

        networkQualityView.setVisibility(View.VISIBLE);
        fullStatsView.setVisibility(View.VISIBLE);
        // The listener is set on every bind so that the lambda captures this row's entry and not
        // the entry a recycled view showed before.
        fullStatsView.setOnClickListener(v -> onHistoryClick(entry, v));

        // The ripple is added only when the row is first inflated, since a recycled view already
        // carries it.
        if (convertView == null) {
            if (SdkVersion.isApi21OrLater())
                RippleHelper.setRippleBackground(context, fullStatsView, R.drawable.ripple_grey_400);
            else
                MaterialRippleLayout.on(fullStatsView)
                        .rippleColor(rippleColor)
                        .rippleAlpha(0.2f)
                        .rippleOverlay(true)
                        .create();
        }

        // sortOrder is shown as the network-quality figure, turned to text by Float.toString, so
        // 4.5f is shown as "4.5".
        networkQualityView.setText(context.getString(R.string.call_detail_network_quality,
                Float.toString(entry.sortOrder)));

        // lookupKey is shown as the codec text, and the codec line is hidden when it is null.
        if (entry.lookupKey != null) {
            String codec = entry.lookupKey;
            codecView.setVisibility(View.VISIBLE);
            codecView.setText(context.getString(R.string.call_detail_codec, codec));
        } else {
            codecView.setVisibility(View.GONE);
        }

        if (entry.accountName != null) {
            String account = entry.accountName;
            accountView.setVisibility(View.VISIBLE);
            accountView.setText(context.getString(R.string.call_detail_account, account));
        } else {
            accountView.setVisibility(View.GONE);
        }

        return view;
    }

    private void onHistoryClick(CallLogEntry2 entry, View view1) {
        listener.onSelect(entry.dataUris[0]);
    }

    /**
     * Splits a count of seconds into whole minutes and leftover seconds for the format string. For
     * example, 135 gives 2 and 15, while 45 gives 0 and 45.
     */
    private CharSequence formatDuration(long durationSeconds) {
        long minutes = 0;
        if (durationSeconds >= 60) {
            minutes = durationSeconds / 60;
            durationSeconds -= 60 * minutes;
        }
        return context.getString(R.string.call_detail_duration_format, minutes, durationSeconds);
    }

    @Override
    public long getItemId(int position) {
        // The header gets id -1, and each entry row uses its index in entries.
        return position == 0 ? -1 : position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep header and item views in separate recycling pools, and this must
        // agree with the count of 2 returned below.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
