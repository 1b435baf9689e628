// Stand-in for the rarepebble colorpicker library (com.rarepebble.colorpicker.ColorPreference).
package com.rarepebble.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.preference.DialogPreference;

/**
 * Preference holding one colour as an int. The dialog takes the colour as text such as
 * "#ff2196f3"; text that is no colour leaves the value as it was.
 */
public class ColorPreference extends DialogPreference {

    private int color = Color.BLACK;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the colour dialog for this preference. The request code is not used here.
     */
    public void showDialog(Fragment fragment, int requestCode) {
        final EditText input = new EditText(fragment.requireContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(String.format("#%08x", color));
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(getTitle())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int newColor;
                    try {
                        newColor = Color.parseColor(input.getText().toString().trim());
                    } catch (IllegalArgumentException e) {
                        return;
                    }
                    if (callChangeListener(newColor)) {
                        color = newColor;
                        persistInt(newColor);
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The default may be given as colour text ("#rrggbb") or as an int.
     */
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        String text = a.getString(index);
        if (text != null && text.startsWith("#")) {
            return Color.parseColor(text);
        }
        return a.getInt(index, Color.BLACK);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        color = getPersistedInt(defaultValue instanceof Integer ? (Integer) defaultValue : Color.BLACK);
    }
}
