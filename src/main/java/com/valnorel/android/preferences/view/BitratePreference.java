/*
 * Shows the saved video bitrate as the summary and lets the user change it in a seek bar dialog. A
 * click builds a fresh dialog seeded from the saved value. Each seek bar move goes to onProgress,
 * which keeps the chosen rate in selectedBitrate and updates the dialog label. OK saves that rate,
 * rebuilds the summary through onAction and dismisses. Stored values are bits per second, while
 * the seek bar works in kilobits.
 */
package com.valnorel.android.preferences.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.preferences.api.PreferenceWrapper;

import valnorel.ButtonDialog;
import valnorel.ConfigProvider;
import valnorel.PreferenceStyler;
import valnorel.SeekBarDialog;
import valnorel.TooltipText;

public class BitratePreference extends PreferenceWrapper implements Preference.OnPreferenceClickListener, SeekBarDialog.ProgressListener {

    /**
     * Last rate reported by onProgress, in bits per second; this is the value the OK button saves.
     */
    private int selectedBitrate;
    /**
     * Replaced on every showBitrateDialog call; onProgress writes its label through this field.
     */
    private SeekBarDialog bitrateDialog;

    public BitratePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAction() {
        int bitRate = getSavedBitrate();
        TooltipText summaryText = getSummaryFormatter();
        summaryText.setPrimaryText(formatBitrate(bitRate));
        setSummary(summaryText.toString());
    }

    @Override
    public void setupPreference() {
        super.setupPreference();
        setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        showBitrateDialog();

        // Returning false leaves the click unhandled, so the default Preference click behaviour
        // still runs.
        return false;
    }

    @Override
    public void onProgress(int progress) {
        int bitrate;
        int convertedBitrate;

        if (progress <= 64) {
            // bitrates below 64 Kbits are raised to 64 Kbits
            bitrate = 64 * 1000;
            convertedBitrate = toBitsPerSecond(bitrate);
            selectedBitrate = bitrate;
        } else {
            bitrate = progress * 1000;
            convertedBitrate = toBitsPerSecond(bitrate);
            selectedBitrate = bitrate;
        }

        // The value is multiplied by 1000 twice and divided by 1000 twice. Progress 500 gives
        // 500000, then 500000000, then 500000, and formatBitrate shows "500 Kbits". Progress 2000
        // reaches 2000000000, which still fits in an int.
        String valueText = formatBitrate(convertedBitrate / 1000);
        bitrateDialog.setValueText(valueText);
    }


    private void showBitrateDialog() {
        Context context = getContext();

        String okLabel = context.getString(R.string.button_ok);
        int bitrate = getSavedBitrate();
        ButtonDialog.ButtonProperties okButton =
                new ButtonDialog.ButtonProperties(okLabel, new BitrateConfirmListener());

        ButtonDialog.ButtonProperties cancelButton = PreferenceStyler.createCancelButton(context);
        String title = context.getString(R.string.video_bitrate);
        bitrateDialog = new SeekBarDialog(context, title, 256, 2000);

        bitrateDialog.setCanceledOnTouchOutside(true);
        bitrateDialog.setCancelable(true);
        bitrateDialog.setProgressListener(this);
        bitrateDialog.setButton1(okButton);
        bitrateDialog.setButton2(cancelButton);

        String valueText = formatBitrate(bitrate);
        bitrateDialog.setValueText(valueText);
        // Example: a saved 512000 shows "512 Kbits" and sets the bar to 512.
        bitrateDialog.setProgress(progressFromBitrate(bitrate));
        bitrateDialog.show();
    }

    private int progressFromBitrate(int bitrate) {
        return bitrate / 1000;
    }

    private int getSavedBitrate() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        int bitRate = ConfigProvider.getConfigStore().getIntConfig(2705);
        // A saved shared preference wins; config entry 2705 is used only when no value has been
        // saved.
        bitRate = sharedPrefs.getInt("video_bitrate_int_value", bitRate);
        return bitRate;
    }

    private String formatBitrate(int bitrate) {
        int perSecondBitRate = bitrate / 1000;


        // Whole kilobits under 1000 are shown as an integer. From 1000 up the value becomes
        // decimal megabits: for example, 1500000 gives 1500 and then "1.5 Mbits".
        if (perSecondBitRate < 1000) {
            return String.valueOf(perSecondBitRate) + " Kbits";
        }

        double value = perSecondBitRate;
        value /= 1000;

        return String.valueOf(value) + " Mbits";
    }

    private void saveBitrate(int bitrate) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("video_bitrate_int_value", bitrate);
        // apply writes to disk asynchronously but updates the in-memory map at once, so the
        // onAction call that follows reads the new rate.
        editor.apply();
    }

    private int toBitsPerSecond(int bitRate) {
        return bitRate * 1000;
    }

    class BitrateConfirmListener implements ButtonDialog.ButtonAction {

        private BitrateConfirmListener() {}

        @Override
        public void perform(Dialog dialog) {
            SeekBarDialog bitrateD = (SeekBarDialog) dialog;
            saveBitrate(selectedBitrate);
            onAction();
            bitrateD.dismiss();
        }
    }
}
