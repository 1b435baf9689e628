/*
 * Seek-bar dialog preference whose summary shows the stored speaker gain followed by a unit string
 * from resources. The summary is set once at construction, and the config store supplies the
 * default.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

import com.we.kall.R;

import valnorel.ConfigProvider;

public class SpeakerGainPreferenceDialog extends CustomSeekBarPreferenceDialog
{
    public SpeakerGainPreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupDialog();
    }

    public SpeakerGainPreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setupDialog();
    }

    public SpeakerGainPreferenceDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupDialog();
    }

    public SpeakerGainPreferenceDialog(Context context)
    {
        super(context);
        setupDialog();
    }

    private void setupDialog()
    {
        // Computed only at construction, so the summary keeps the value stored at that time.
        setSummary(formatSpeakerGain(readSpeakerGain()).toString());
        setDialogLayoutResource(R.layout.preference_dialog_seekbar);
    }

    private CharSequence formatSpeakerGain(int speakerGain)
    {
        // The int is joined directly to the resource text. For example, a gain of 6 gives "6"
        // followed by that string.
        return speakerGain + getContext().getString(R.string.speaker_gain_db_value);
    }

    private int readSpeakerGain()
    {
        // When the key has never been written, the int from the config store is returned instead.
        return super.readInt("speaker_g\u0430in",
                ConfigProvider.getConfigStore().getInt(507));
    }
}
