/*
 * Lets the user pick an audio driver from a list and applies the choice to the VoIP engine.
 * Construction registers the change listener and then, on devices listed in KNOWN_DEVICES, selects
 * the list entry at DRIVER_OPENSLES. Each later pick is parsed to an integer id, passed to
 * setCallQuality and followed by an audio reset.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.valnorel.android.preferences.api.ListPreferenceWrapper;

import valnorel.AccountException;
import valnorel.PhoneUtils;
import valnorel.VoipContext;

public class AudioDriverPreference extends ListPreferenceWrapper implements Preference.OnPreferenceChangeListener {

    /**
     * A position in the list entries, used with setValueIndex, not a driver id.
     */
    private static final int DRIVER_OPENSLES = 1;

    //manufacturer and model pairs; a model of "all" matches every model of that manufacturer
    private static final String[][] KNOWN_DEVICES = new String[][] {
            {"TCT", "all"},
            {"MOTOROLA", "XT914"},
            {"MOTOROLA", "XT915"},
            {"MOTOROLA", "XT916"},
            {"MOTOROLA", "XT917"},
            {"MOTOROLA", "XT918"},
            {"MOTOROLA", "XT919"},
            {"MOTOROLA", "XT920"},
            {"MOTOROLA", "XT922"},
            {"MOTOROLA", "mb860"},
            {"MOTOROLA", "mb870"},
            {"HTC", 	 "One_M8"},
    };


    public AudioDriverPreference (Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPreference();
    }

    public AudioDriverPreference(Context context) {
        super(context);
        setupPreference();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        applyDriverSetting((String) newValue);
        return true;
    }

    private void setupPreference() {
        setOnPreferenceChangeListener(this);
        applyDriverForDevice();
    }

    private void applyDriverForDevice() {
        // Every row is checked with no early exit, so several matches just select the same index
        // again. Example: maker "Motorola" with model "xt915" matches {MOTOROLA, XT915} because
        // both tests ignore case.
        for (String[] knownDevice : KNOWN_DEVICES) {
            if (Build.MANUFACTURER.equalsIgnoreCase(knownDevice[0])) {
                if (Build.MODEL.equalsIgnoreCase(knownDevice[1]) || knownDevice[1].equalsIgnoreCase("all")) {
                    setValueIndex(DRIVER_OPENSLES);
                }
            }
        }
    }

    private void applyDriverSetting(String driver) {
        VoipContext voip = VoipContext.getInstance();
        // List values must be numeric strings, because parseInt runs outside the try, which
        // catches only AccountException.
        final int driverId = Integer.parseInt(driver);
        try {
            voip.setCallQuality(driverId, 0, 0);
            // Reached only when setCallQuality did not throw.
            voip.resetAudio();
        } catch (AccountException e) {
            PhoneUtils.logException(AudioDriverPreference.class.getSimpleName(), e);
        }
    }

}
