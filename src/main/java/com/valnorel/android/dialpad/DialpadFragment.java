package com.valnorel.android.dialpad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.accounts.RateXml;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.accounts.AccountSelectionActivity;
import com.we.kall.R;

import valnorel.Account2;
import valnorel.AccountCache;
import valnorel.AccountUser;
import valnorel.ActionReceiver;
import valnorel.CallLogWriter;
import valnorel.RateRequest;
import valnorel.ResponseListener;
import valnorel.ValnorelDatabase;
import valnorel.VoicemailExtensionDialog;

/**
 * The dialpad of the main screen: the keypad with its digits field and a call button below it.
 * The part above the keypad is left free; touching it with no digits asks the host to close the
 * dialpad. Dialing with no digits fills in the last number called; a long press on 1 calls
 * voicemail. Below the keypad it shows the rate of the number being dialled, when the account has
 * a rate URL.
 */
public class DialpadFragment extends Fragment {

    /**
     * The screen that shows the dialpad.
     */
    public interface HostInterface {
        /**
         * Returns true when the host used the touch on the free area above the keypad.
         */
        boolean onDialpadSpacerTouchWithEmptyQuery();
    }

    /**
     * Told each time the digits change.
     */
    public interface OnDialpadQueryChangedListener {
        void onDialpadQueryChanged(String query);
    }

    /**
     * Told when the dialpad is shown and when it asks to be hidden.
     */
    public interface OnDialpadVisibilityListener {
        void onDialpadShown();

        void onHideDialpadRequested();
    }

    private static final int REQUEST_VOICEMAIL_ACCOUNT = 1;

    private DialpadView dialpadView;
    private EditText digits;
    private View dialpadContainer;
    private OnDialpadVisibilityListener visibilityListener;
    private boolean animate = true;
    private String pendingNumber;
    private TextView rateView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        View spacer = new View(context);
        spacer.setOnTouchListener(this::onSpacerTouch);
        root.addView(spacer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout dialpadPart = new LinearLayout(context);
        dialpadPart.setOrientation(LinearLayout.VERTICAL);
        dialpadPart.setBackgroundColor(ContextCompat.getColor(context, android.R.color.background_light));
        View keypad = inflater.inflate(R.layout.incall_dialpad_fragment, dialpadPart, false);
        dialpadPart.addView(keypad);
        rateView = new TextView(context);
        rateView.setGravity(Gravity.CENTER_HORIZONTAL);
        dialpadPart.addView(rateView);

        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        FrameLayout buttonRow = new FrameLayout(context);
        buttonRow.setPadding(0, padding, 0, padding);
        ImageButton dialButton = new ImageButton(context);
        dialButton.setBackground(ContextCompat.getDrawable(context, R.drawable.floating_action_button));
        dialButton.setImageResource(R.drawable.ic_call_white_24dp);
        dialButton.setContentDescription(getString(R.string.dialpad_dial_button));
        dialButton.setOnClickListener(view -> dial());
        buttonRow.addView(dialButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        dialpadPart.addView(buttonRow);
        root.addView(dialpadPart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialpadContainer = dialpadPart;

        dialpadView = (DialpadView) keypad.findViewById(R.id.dialpad_view);
        dialpadView.setCanDigitsBeEdited(true);
        dialpadView.findViewById(R.id.one).setOnLongClickListener(view -> callVoicemail());
        View dtmfLetters = dialpadView.findViewById(R.id.dtmf_letters_keyboard);
        if (dtmfLetters != null) {
            dtmfLetters.setVisibility(View.GONE);
        }
        digits = dialpadView.getDigits();
        rateView.setTextColor(digits.getTextColors());
        digits.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getActivity() instanceof OnDialpadQueryChangedListener) {
                    ((OnDialpadQueryChangedListener) getActivity()).onDialpadQueryChanged(s.toString());
                }
                showRate(s.toString());
            }
        });
        if (pendingNumber != null) {
            digits.setText(pendingNumber);
            pendingNumber = null;
        }
        return root;
    }

    /**
     * Key tones and vibration follow the device's dialing settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        android.content.ContentResolver resolver = requireContext().getContentResolver();
        dialpadView.setKeypadTonesEnabled(
                Settings.System.getInt(resolver, Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1);
        dialpadView.setKeypadVibrationEnabled(
                Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        dialpadView.release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (animate) {
                dialpadView.animateKeysIn();
            }
            if (visibilityListener != null) {
                visibilityListener.onDialpadShown();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isHidden() && visibilityListener != null) {
            visibilityListener.onDialpadShown();
        }
    }

    public void setOnDialpadVisibilityListener(OnDialpadVisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public boolean isAnimateEnabled() {
        return animate;
    }

    /**
     * Height of the keypad and call button, the part that covers the screen below it.
     */
    public int getDialpadHeight() {
        return dialpadContainer != null ? dialpadContainer.getHeight() : 0;
    }

    /**
     * Slides the keypad down by this fraction of its height; 0 shows it fully.
     */
    public void setYFraction(float fraction) {
        if (dialpadContainer != null) {
            dialpadContainer.setTranslationY(fraction * dialpadContainer.getHeight());
        }
    }

    public void setNumber(String number) {
        if (digits != null) {
            digits.setText(number);
            digits.setSelection(digits.length());
        } else {
            pendingNumber = number;
        }
    }

    public void clearDialpad() {
        if (digits != null) {
            digits.getText().clear();
        }
    }

    /**
     * A long press on 1 calls voicemail. With several accounts the user first picks one, seeing
     * the messages waiting on each.
     */
    private boolean callVoicemail() {
        SparseArray<Account2> accounts = AccountCache.getInstance().getAccounts();
        if (accounts.size() > 1) {
            Intent intent = new Intent(getContext(), AccountSelectionActivity.class);
            intent.putExtra("extra_show_mwi_message_count", true);
            intent.putExtra("extra_title", getString(R.string.select_voicemail_account));
            startActivityForResult(intent, REQUEST_VOICEMAIL_ACCOUNT);
        } else if (accounts.size() == 1) {
            callVoicemail(accounts.valueAt(0));
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VOICEMAIL_ACCOUNT && resultCode == Activity.RESULT_OK && data != null) {
            Account2 account = AccountCache.getInstance().getAccount(data.getIntExtra("selected_account", -1));
            if (account != null) {
                callVoicemail(account);
            }
        }
    }

    /**
     * Calls the account's voicemail number. An account without one asks for it first and keeps it.
     */
    private void callVoicemail(Account2 account) {
        String number = account.getVoicemailExtensions();
        if (TextUtils.isEmpty(number)) {
            new VoicemailExtensionDialog(requireContext(), extension -> {
                account.setVoicemailExtensions(extension);
                ValnorelDatabase.getInstance().updateAccount(account);
                callVoicemail(account);
            }).show2(getParentFragmentManager());
            return;
        }
        Intent call = ActionReceiver.getCallIntent(requireContext(), number, "A Dial Event", "A Voicemail Dial");
        AccountUser user = ValnorelApp.getInstance().accountSettings.getByAccountId(account.getAccountId());
        if (user != null) {
            call.putExtra(ActionReceiver.EXTRA_USER_ID, user.getUserId());
        }
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(call);
    }

    /**
     * While dialling, the default account's rate URL (from provisioning, the number appended) gives
     * the number's rate; a reply for digits no longer shown is dropped.
     */
    private void showRate(String number) {
        rateView.setText("");
        Account2 account = AccountCache.getInstance().getDefaultAccount();
        AccountUser user = account != null
                ? ValnorelApp.getInstance().accountSettings.getByAccountId(account.getAccountId()) : null;
        if (user == null || TextUtils.isEmpty(user.getRateUrl()) || TextUtils.isEmpty(number)) {
            return;
        }
        new RateRequest(user.getRateUrl() + Uri.encode(number), new ResponseListener.Listener<RateXml>() {
            @Override
            public void onResponse(RateXml rate) {
                if (digits != null && number.equals(digits.getText().toString())) {
                    rateView.setText(rateView.getContext().getString(R.string.dialpad_rate, rate.getPrice(), rate.getCurrency()));
                }
            }

            @Override
            public void onError(ResponseListener request, String error) {
            }
        }).verifyCertificate();
    }

    private boolean onSpacerTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && digits != null
                && TextUtils.isEmpty(digits.getText()) && getActivity() instanceof HostInterface) {
            return ((HostInterface) getActivity()).onDialpadSpacerTouchWithEmptyQuery();
        }
        return false;
    }

    /**
     * Calls the digits and then asks to close the dialpad. Without digits the last number called
     * is filled in instead.
     */
    private void dial() {
        String number = digits.getText().toString();
        if (TextUtils.isEmpty(number)) {
            new CallLogWriter().queryLastNumber(lastNumber -> {
                if (digits != null && !TextUtils.isEmpty(lastNumber)) {
                    setNumber(lastNumber);
                }
            });
            return;
        }
        // Dialled on the dialpad: ActionReceiver checks the number against the unlock phrases first.
        Intent call = ActionReceiver.getCallIntent(requireContext(), number, "A Dial Event", "A Dial from Dialpad");
        call.putExtra(ActionReceiver.EXTRA_PLACE_CALL_FROM_DIALER, true);
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(call);
        if (visibilityListener != null) {
            visibilityListener.onHideDialpadRequested();
        }
    }
}
