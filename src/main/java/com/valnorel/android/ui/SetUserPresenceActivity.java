/*
 * Lists presence states and sets the user's own presence to the one tapped. One fixed list of
 * status codes drives both the adapter and the click listener. The adapter renders each code's
 * text and icon through a temporary PresenceRecord. The listener copies the chosen code into
 * PresenceWatcher's own record, saves it and closes the screen.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.PresenceIconCache;
import valnorel.PresenceRecord;
import valnorel.PresenceWatcher;

public class SetUserPresenceActivity extends Activity {

    private List<Integer> presenceCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_user_presence);

        // Display order of the rows. A row position maps straight to the code at that index, and
        // the adapter holds this same list.
        presenceCodes = new ArrayList<>();
        presenceCodes.add(3);
        presenceCodes.add(4);
        presenceCodes.add(7);
        presenceCodes.add(8);
        presenceCodes.add(5);
        presenceCodes.add(2);
        presenceCodes.add(6);
        presenceCodes.add(1);

        final ListView listView = (ListView) findViewById(R.id.set_user_presence_list);
        PresenceAdapter adapter = new PresenceAdapter(this, R.layout.set_user_presence_item, presenceCodes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the status of the existing own record changes; its other fields go back
                // unchanged through setOwnPresence.
                PresenceRecord myPresence = PresenceWatcher.getInstance().getOwnRecord();
                myPresence.status = presenceCodes.get(position);
                PresenceWatcher.getInstance().setOwnPresence(myPresence);
                finish();                
            }
        });
    }

    class PresenceAdapter extends ArrayAdapter<Integer> {

        private Context context;
        private List<Integer> presenceCodes;

        public PresenceAdapter(Context context, int resource, List<Integer> objects) {
            super(context, resource, objects);
            presenceCodes = objects;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated, and its views cached in the tag, only when no recycled view
            // is passed. A recycled row reuses its cached views.
            PresenceViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.set_user_presence_item, parent, false);
                holder = new PresenceViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.user_presence_status_text);
                holder.iconView = (ImageView) convertView.findViewById(R.id.user_presence_status_icon);
                convertView.setTag(holder);
            } else {
                holder = (PresenceViewHolder) convertView.getTag();
            }

            int status = presenceCodes.get(position);
            // A new record with only the status set is enough to get the text for this code. The
            // icon comes from PresenceIconCache by the same code.
            PresenceRecord presenceRecord = new PresenceRecord();
            presenceRecord.status = status;

            holder.textView.setText(presenceRecord.getStatusText());
            holder.iconView.setImageResource(PresenceIconCache.getInstance().getSelectorResId(presenceRecord.status));
            return convertView;
        }

    }

    static class PresenceViewHolder {
        TextView textView;
        ImageView iconView;
    }

}
