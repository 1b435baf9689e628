/*
 * Shows the video bitrate as a seek-bar dialog preference. The value is read from the default
 * shared preferences, or from the config store when no value is stored. The summary is built once
 * at construction as a Kbits or Mbits string.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

import com.we.kall.R;

import valnorel.ConfigProvider;

public class BitratePreferenceDialog extends CustomSeekBarPreferenceDialog
{
    public BitratePreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupDialog();
    }

    public BitratePreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setupDialog();
    }

    public BitratePreferenceDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupDialog();
    }

    public BitratePreferenceDialog(Context context)
    {
        super(context);
        setupDialog();
    }

    private void setupDialog()
    {
        // The summary is set only here, so it shows the value stored when the preference was
        // constructed.
        setSummary(formatBitrate(readBitrate()));
        setDialogLayoutResource(R.layout.preference_dialog_seekbar);
    }

    private String formatBitrate(int bitrate)
    {
        // Integer division drops the remainder. For example, 2,500,000 gives 2500, which is at
        // least 1000, so the second branch prints 2.5 Mbits. 640,000 gives 640 Kbits, and
        // 1,000,000 gives 1.0 Mbits.
        int roundedBitrate = bitrate / 1000;

        if (roundedBitrate < 1000)
        {
            return String.valueOf(roundedBitrate) + " Kbits";
        }
        else
        {
            return String.valueOf((roundedBitrate / 1000.0)) + " Mbits";
        }
    }

    private int readBitrate()
    {
        // When the key has never been written, the int from the config store is the default.
        return super.readInt("video_bitrate_int_value",
                ConfigProvider.getConfigStore().getInt(2705));
    }
}
