/*
 * An ImageView that shows a presence icon, taking the drawable for a PresenceRecord from the
 * PresenceIconCache singleton.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import valnorel.PresenceIconCache;
import valnorel.PresenceListener;
import valnorel.PresenceRecord;

public class PresenceIconView extends ImageView implements PresenceListener {

    public PresenceIconView(Context context) {
        super(context);
    }

    public PresenceIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresenceIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPresence(PresenceRecord presenceRecord) {
        setPresenceIcon(presenceRecord);
    }

    @Override
    public void onPresenceChanged(PresenceRecord presenceRecord) {
        setPresenceIcon(presenceRecord);
    }

    private void setPresenceIcon(PresenceRecord presenceRecord) {
        // Both setPresence and the PresenceListener callback come through here, so an icon set
        // directly and one delivered by a change match for the same record.
        setImageDrawable(PresenceIconCache.getInstance().getIconFor(presenceRecord));
    }
}
