/*
 * A sixteen-key dialpad (ten digits, star, pound and DTMF keys A to D) that turns key presses into
 * Android key events for a digits EditText, with optional DTMF tones and vibration.
 * onFinishInflate labels every key and registers this view as the keys' press listener and as the
 * click and long-click listener of the delete button, field and zero key. onPressed maps a key id
 * to a key code and calls sendKey, which plays a tone, vibrates and sends a key-down to the field.
 * The pressedViews set is shared by press and release so a tone stops only when the last held key
 * is let go. The tone helper is created on first use and freed by release(); onDraw refreshes the
 * voicemail badge, and animateKeysIn slides the keys in with staggered per-key timing.
 */
package com.valnorel.android.dialpad;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.we.kall.R;
import com.valnorel.android.accounts.mwi.MwiManager;
import com.valnorel.android.accounts.mwi.MwiUserInfo;
import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Locale;

import valnorel.AnimationHelper;
import valnorel.KeypadVibrator;
import valnorel.SdkVersion;
import valnorel.ToneHelper;

public class DialpadView extends CustomLinearLayout implements View.OnClickListener, View.OnLongClickListener, DialpadKeyButton.OnPressedListener {
    private EditText digits;
    private boolean keypadTonesEnabled;
    private boolean keypadVibrationEnabled;
    private ToneHelper toneGenerator;
    private boolean canDigitsBeEdited;
    /**
     * Digit keys come first in value order, so index i of a digit key is its own digit, which
     * setupKeyLabels formats as the key label; lettersIds in setupKeyLabels follows the same
     * order.
     */
    private final int[] buttonIds = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.pound, R.id.dtmf_a, R.id.dtmf_b, R.id.dtmf_c, R.id.dtmf_d};
    private final KeypadVibrator vibrator = new KeypadVibrator();
    /**
     * Keys currently held down; the capacity of 16 matches the key count.
     */
    private final HashSet<View> pressedViews = new HashSet<>(16);
    /**
     * Read once in the constructor, so the slide direction and timing tables follow the
     * orientation the view was created in.
     */
    private final boolean landscape;
    private final int keyTranslateY;
    /**
     * The indicator's text size in pixels as set by the layout; 0 means it has not been captured
     * yet.
     */
    private float voicemailIndicatorTextSize;

    public DialpadView(Context context) {
        this(context, null);
    }

    /**
     * Reports every hover event as handled, whatever its type or position.
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return true;
    }

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pressedViews.clear();
        // The vibrator is not set up in the layout editor preview.
        if (!isInEditMode()) {
            this.vibrator.init(context, true);
        }
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        this.landscape = getResources().getConfiguration().orientation == 2;
        this.keyTranslateY = getResources().getDimensionPixelSize(R.dimen.dialpad_key_button_translate_y);
    }

    /**
     * Looks its views up itself, so it must run after inflation; 0 and 8 are View.VISIBLE and
     * View.GONE, and the cursor is hidden whichever way the flag goes.
     */
    public void setCanDigitsBeEdited(boolean canBeEdited) {
        View deleteButton = findViewById(R.id.deleteButton);
        deleteButton.setVisibility(canBeEdited ? 0 : 8);
        EditText digits = (EditText) findViewById(R.id.digits);
        digits.setClickable(canBeEdited);
        digits.setLongClickable(canBeEdited);
        digits.setFocusableInTouchMode(canBeEdited);
        digits.setCursorVisible(false);
        this.canDigitsBeEdited = canBeEdited;
    }

    @Override
    protected void onFinishInflate() {
        // Runs before the listeners are wired and casts every key lookup without a null check, so
        // the layout must contain all sixteen key ids.
        setupKeyLabels();
        this.digits = (EditText) findViewById(R.id.digits);
        ImageButton deleteButton = (ImageButton) findViewById(R.id.deleteButton);
        DialpadKeyButton zero = (DialpadKeyButton) findViewById(R.id.zero);
        // When any accessibility service is on, the digits field is marked selected.
        if (((AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()) {
            this.digits.setSelected(true);
        }
        // A click deletes one character via sendKey, a long click clears the field.
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
            deleteButton.setOnLongClickListener(this);
        }
        EditText editText = this.digits;
        if (editText != null) {
            editText.setOnClickListener(this);
        }
        // A long press on zero turns the typed 0 into a plus sign.
        if (zero != null) {
            zero.setOnLongClickListener(this);
        }
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw, so the badge reflects MwiManager's state each time the view is
        // redrawn.
        updateVoicemailIndicator();
    }

    public EditText getDigits() {
        return this.digits;
    }

    /**
     * After release the next tone builds a new helper; a second call does nothing because the
     * field is already null.
     */
    public void release() {
        ToneHelper toneHelper = this.toneGenerator;
        if (toneHelper != null) {
            toneHelper.release();
            this.toneGenerator = null;
        }
    }

    @Override
    public void onPressed(View view, boolean pressed) {
        // Key codes are Android KeyEvent codes: KEYCODE_0 to KEYCODE_9 are 7 to 16, star 17, pound
        // 18, and A to D are 29 to 32.
        if (pressed) {
            switch (view.getId()) {
                case R.id.dtmf_a:
                    sendKey(29);
                    break;
                case R.id.dtmf_b:
                    sendKey(30);
                    break;
                case R.id.dtmf_c:
                    sendKey(31);
                    break;
                case R.id.dtmf_d:
                    sendKey(32);
                    break;
                case R.id.eight:
                    sendKey(15);
                    break;
                case R.id.five:
                    sendKey(12);
                    break;
                case R.id.four:
                    sendKey(11);
                    break;
                case R.id.nine:
                    sendKey(16);
                    break;
                case R.id.one:
                    sendKey(8);
                    break;
                case R.id.pound:
                    sendKey(18);
                    break;
                case R.id.seven:
                    sendKey(14);
                    break;
                case R.id.six:
                    sendKey(13);
                    break;
                case R.id.star:
                    sendKey(17);
                    break;
                case R.id.three:
                    sendKey(10);
                    break;
                case R.id.two:
                    sendKey(9);
                    break;
                case R.id.zero:
                    sendKey(7);
                    break;
            }
            // The key is recorded after its tone starts, so a later release can tell whether other
            // keys still hold the tone.
            this.pressedViews.add(view);
            return;
        }
        this.pressedViews.remove(view);
        // Stop the tone only once no key is held down any more
        if (this.pressedViews.isEmpty()) {
            stopTone();
        }
    }

    @Override
    public void onClick(View view) {
        // 67 is KEYCODE_DEL, so the field deletes the character before the cursor.
        if (view.getId() == R.id.deleteButton) {
            sendKey(67);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Assumes onFinishInflate has found the digits field.
        Editable digitsText = this.digits.getText();
        switch (view.getId()) {
            case R.id.deleteButton:
                // Returning true marks the long click as consumed.
                digitsText.clear();
                return true;
            case R.id.zero:
                // Replace the "0" typed by the press with a "+"
                deleteDigitBeforeCursor();
                // 81 is KEYCODE_PLUS; sendKey plays no tone for it, and stopTone ends the 0 tone
                // from the press. For "12", a press on zero gives "120" and the long press turns
                // it into "12+".
                sendKey(81);
                stopTone();
                return true;
            default:
                return false;
        }
    }

    public void animateKeysIn() {
        // setListener replaces whatever listener a key's animator had before, so this empty
        // adapter leaves no earlier callback attached.
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
        };
        for (int i = 0; i < this.buttonIds.length; i++) {
            // Delays and durations are shortened from the tables; for "one" in landscape the delay
            // is 33 * 0.66 = 21 ms after truncation and the duration 330 * 0.8 = 264 ms.
            int viewStartDelay = (int) (getAnimationDelay(this.buttonIds[i]) * 0.66);
            int viewAnimationDuration = (int) (getAnimationDuration(this.buttonIds[i]) * 0.8);
            DialpadKeyButton keyButton = (DialpadKeyButton) findViewById(this.buttonIds[i]);
            ViewPropertyAnimator animator = keyButton.animate();
            // Each key starts keyTranslateY pixels off and glides back to 0, horizontally in
            // landscape and vertically in portrait.
            if (this.landscape) {
                keyButton.setTranslationX(this.keyTranslateY);
                animator.translationX(0.0f);
            } else {
                keyButton.setTranslationY(this.keyTranslateY);
                animator.translationY(0.0f);
            }
            animator.setInterpolator(AnimationHelper.standardInterpolator).setStartDelay(viewStartDelay).setDuration(viewAnimationDuration).setListener(listener).start();
        }
    }

    public void setKeypadTonesEnabled(boolean enabled) {
        this.keypadTonesEnabled = enabled;
    }

    public void setKeypadVibrationEnabled(boolean enabled) {
        this.keypadVibrationEnabled = enabled;
    }

    private void setupKeyLabels() {
        // Indexed in step with buttonIds; the four DTMF keys share one letters string.
        int[] lettersIds = {R.string.dialpad_0_letters, R.string.dialpad_1_letters, R.string.dialpad_2_letters, R.string.dialpad_3_letters, R.string.dialpad_4_letters, R.string.dialpad_5_letters, R.string.dialpad_6_letters, R.string.dialpad_7_letters, R.string.dialpad_8_letters, R.string.dialpad_9_letters, R.string.dialpad_star_letters, R.string.dialpad_pound_letters, R.string.dialpad_dtmf_additional_keys_letters, R.string.dialpad_dtmf_additional_keys_letters, R.string.dialpad_dtmf_additional_keys_letters, R.string.dialpad_dtmf_additional_keys_letters};
        Resources res = getContext().getResources();
        // Persian uses its own digits; all other locales show western digits
        NumberFormat numberFormat = "fa".equals(res.getConfiguration().locale.getLanguage()) ? DecimalFormat.getInstance(res.getConfiguration().locale) : DecimalFormat.getInstance(Locale.ENGLISH);
        for (int i = 0; i < this.buttonIds.length; i++) {
            DialpadKeyButton dialpadKey = (DialpadKeyButton) findViewById(this.buttonIds[i]);
            TextView numberView = (TextView) dialpadKey.findViewById(R.id.dialpad_key_number);
            TextView lettersView = (TextView) dialpadKey.findViewById(R.id.dialpad_key_letters);
            String numberString = null;
            // Only the DTMF, star and pound keys get a label string here; digit keys leave
            // numberString null and take the else branch.
            switch (this.buttonIds[i]) {
                case R.id.dtmf_a:
                    numberString = res.getString(R.string.dialpad_dtmf_additional_keys_a);
                    break;
                case R.id.dtmf_b:
                    numberString = res.getString(R.string.dialpad_dtmf_additional_keys_b);
                    break;
                case R.id.dtmf_c:
                    numberString = res.getString(R.string.dialpad_dtmf_additional_keys_c);
                    break;
                case R.id.dtmf_d:
                    numberString = res.getString(R.string.dialpad_dtmf_additional_keys_d);
                    break;
                case R.id.pound:
                    numberString = res.getString(R.string.dialpad_pound_number);
                    break;
                case R.id.star:
                    numberString = res.getString(R.string.dialpad_star_number);
                    break;
            }
            if (numberString != null) {
                numberView.setText(numberString);
                dialpadKey.setContentDescription(numberString);
                dialpadKey.setOnPressedListener(this);
            } else {
                // The index is the digit, e.g. i = 7 gives "7", or the Persian digit in Persian;
                // both branches also set the content description and register this view as the
                // press listener.
                numberString = numberFormat.format(i);
                numberView.setText(numberFormat.format(i));
                dialpadKey.setContentDescription(numberString);
                dialpadKey.setOnPressedListener(this);
            }
            // Keys whose layout has no letters view keep only the number label.
            if (lettersView != null) {
                lettersView.setText(res.getString(lettersIds[i]));
            }
        }
    }

    private void updateVoicemailIndicator() {
        // Each lookup returns the first matching view in this layout, so the letters view measured
        // here is that of the first key found with that id.
        ImageView voicemailIcon = (ImageView) findViewById(R.id.dialpad_key_voicemail);
        TextView voicemailIndicator = (TextView) findViewById(R.id.dialpad_voicemail_indicator);
        TextView lettersView = (TextView) findViewById(R.id.dialpad_key_letters);
        // measure(0, 0) passes UNSPECIFIED specs, giving the text's natural height whatever the
        // current layout.
        lettersView.measure(0, 0);
        int lettersHeight = lettersView.getMeasuredHeight();
        Rect textSize = new Rect();
        lettersView.getPaint().getTextBounds(lettersView.getText().toString(), 0, lettersView.getText().length(), textSize);
        // Size the voicemail icon to the letters' text height and center it vertically
        RelativeLayout.LayoutParams indicatorLayoutParams = (RelativeLayout.LayoutParams) voicemailIcon.getLayoutParams();
        indicatorLayoutParams.height = textSize.height();
        // Splits the spare height evenly; with a 40 px letters view and 24 px text bounds the icon
        // is 24 px tall with 8 px above and below.
        indicatorLayoutParams.setMargins(0, (lettersHeight - textSize.height()) / 2, 0, (lettersHeight - textSize.height()) / 2);
        voicemailIcon.setLayoutParams(indicatorLayoutParams);
        MwiUserInfo userInfo = MwiManager.getInstance().getUserInfoByDefaultPhone();
        // Captured before this method first changes the size at 10 sp, so counts up to 99 can
        // always return to the layout's size.
        if (this.voicemailIndicatorTextSize == 0.0f) {
            this.voicemailIndicatorTextSize = voicemailIndicator.getTextSize();
        }
        // With no user info for the default phone, or no waiting messages, the indicator is
        // hidden.
        if (userInfo == null || !userInfo.isHasMsg()) {
            voicemailIndicator.setVisibility(View.GONE);
            return;
        }
        voicemailIndicator.setVisibility(View.VISIBLE);
        // For example 5 shows "5" at the original size, and 150 shows the mwi_max_messages string.
        int messages = userInfo.getNewMsg();
        // Counts up to 99 are shown as numbers. From 100 on, the mwi_max_messages string is shown
        // at 10 sp.
        if (messages <= 99) {
            // Restores the layout's original text size.
            voicemailIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.voicemailIndicatorTextSize);
            voicemailIndicator.setText(String.valueOf(messages));
            return;
        }
        voicemailIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        voicemailIndicator.setText(getContext().getString(R.string.mwi_max_messages));
    }

    /**
     * Only digit, star and pound codes have tones; A to D, delete and plus still vibrate and reach
     * the field.
     */
    private void sendKey(int keyCode) {
        // Digit, star and pound key codes map to their DTMF tones
        switch (keyCode) {
            case 7:
                playTone(0);
                break;
            case 8:
                playTone(1);
                break;
            case 9:
                playTone(2);
                break;
            case 10:
                playTone(3);
                break;
            case 11:
                playTone(4);
                break;
            case 12:
                playTone(5);
                break;
            case 13:
                playTone(6);
                break;
            case 14:
                playTone(7);
                break;
            case 15:
                playTone(8);
                break;
            case 16:
                playTone(9);
                break;
            case 17:
                playTone(10);
                break;
            case 18:
                playTone(11);
                break;
        }
        if (this.keypadVibrationEnabled) {
            this.vibrator.vibrate();
        }
        // Action 0 is ACTION_DOWN; only a down event is sent, with no matching up.
        KeyEvent event = new KeyEvent(0, keyCode);
        this.digits.onKeyDown(keyCode, event);
        int length = this.digits.length();
        // When the caret sits collapsed at the end of the text the cursor is hidden; any other
        // selection leaves its visibility unchanged.
        if (length == this.digits.getSelectionStart() && length == this.digits.getSelectionEnd()) {
            this.digits.setCursorVisible(false);
        }
    }

    /**
     * Does nothing while tones are off; otherwise makes the helper on first use and plays the long
     * tone from API 21 and the short one before, which stopTone ends on key release.
     */
    private void playTone(int tone) {
        if (!this.keypadTonesEnabled) {
            return;
        }
        if (this.toneGenerator == null) {
            this.toneGenerator = new ToneHelper(getContext());
        }
        if (SdkVersion.isApi21OrLater()) {
            this.toneGenerator.playToneLong(tone);
        } else {
            this.toneGenerator.playToneShort(tone);
        }
    }

    private void stopTone() {
        ToneHelper toneHelper = this.toneGenerator;
        if (toneHelper != null) {
            toneHelper.stopTone();
        }
    }

    /**
     * Does nothing when the caret is at the start or there is no selection (start 0 or -1);
     * setSelection collapses any range to its start first. For "120" with the caret at 3, the
     * range 2 to 3 is removed, leaving "12".
     */
    private void deleteDigitBeforeCursor() {
        int selectionStart = this.digits.getSelectionStart();
        if (selectionStart > 0) {
            this.digits.setSelection(selectionStart);
            Editable editable = this.digits.getText();
            editable.delete(selectionStart - 1, selectionStart);
        }
    }

    /**
     * Start delays in milliseconds, multiples of 33, so the keys start in a fixed sequence per
     * orientation; an unlisted id gets 0.
     */
    private int getAnimationDelay(int id) {
        if (this.landscape) {
            switch (id) {
                case R.id.eight:
                    return 231;
                case R.id.five:
                    return 198;
                case R.id.four:
                    return 66;
                case R.id.nine:
                case R.id.pound:
                    return 363;
                case R.id.one:
                    return 33;
                case R.id.seven:
                    return 99;
                case R.id.six:
                    return 330;
                case R.id.star:
                    return 132;
                case R.id.three:
                    return 297;
                case R.id.two:
                    return 165;
                case R.id.zero:
                    return 264;
                case R.id.dtmf_a:
                    return 396;
                case R.id.dtmf_b:
                    return 429;
                case R.id.dtmf_c:
                case R.id.dtmf_d:
                    return 462;
            }
        } else {
            switch (id) {
                case R.id.eight:
                    return 330;
                case R.id.five:
                    return 198;
                case R.id.four:
                    return 165;
                case R.id.nine:
                    return 363;
                case R.id.one:
                    return 33;
                case R.id.pound:
                case R.id.dtmf_d:
                case R.id.zero:
                    return 462;
                case R.id.seven:
                    return 297;
                case R.id.six:
                    return 231;
                case R.id.star:
                    return 429;
                case R.id.three:
                    return 99;
                case R.id.two:
                    return 66;
                case R.id.dtmf_a:
                    return 132;
                case R.id.dtmf_b:
                    return 264;
                case R.id.dtmf_c:
                    return 396;
            }
        }
        return 0;
    }

    /**
     * Durations in milliseconds, from 231 to 330 in 33 ms steps, four keys per value; an unlisted
     * id gets 0.
     */
    private int getAnimationDuration(int id) {
        if (this.landscape) {
            switch (id) {
                case R.id.eight:
                case R.id.five:
                case R.id.two:
                case R.id.zero:
                    return 297;
                case R.id.four:
                case R.id.one:
                case R.id.seven:
                case R.id.star:
                    return 330;
                case R.id.nine:
                case R.id.pound:
                case R.id.six:
                case R.id.three:
                    return 264;
                case R.id.dtmf_a:
                case R.id.dtmf_b:
                case R.id.dtmf_c:
                case R.id.dtmf_d:
                    return 231;
            }
        } else {
            switch (id) {
                case R.id.dtmf_a:
                case R.id.one:
                case R.id.three:
                case R.id.two:
                    return 330;
                case R.id.dtmf_b:
                case R.id.five:
                case R.id.four:
                case R.id.six:
                    return 297;
                case R.id.dtmf_c:
                case R.id.eight:
                case R.id.nine:
                case R.id.seven:
                    return 264;
                case R.id.dtmf_d:
                case R.id.pound:
                case R.id.star:
                case R.id.zero:
                    return 231;
            }
        }
        return 0;
    }
}
