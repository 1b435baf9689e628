/*
 * Collects the server hostname on a login page and checks it while the user types. Each non-empty
 * normalized edit starts two checks: a HostnameValidator, whose result recolours the Next button
 * and sets hostnameValid, and a HostnameCheckTask, whose result lands in resolved. Before a new
 * check starts, the previous validator is stopped and the previous task is cancelled, so only the
 * newest hostname can report. Next forwards the normalized text to the HostnameListener when the
 * last validation passed. Otherwise it opens an empty-hostname or not-resolved dialog, whose
 * answers return through the controller callbacks. The value is prefilled from the intent or
 * preferences and saved back on instance save.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public class HostnameFragment extends Fragment implements TextWatcher,
        HostnameValidator.ValidationCallback,
        HostnameCheckTask.ResolveCallback,
        HostnameEmptyDialogController.OnEmptyHostnameConfirmed,
        HostnameNotResolvedController.OnHostnameDecision {

    private EditText hostnameField;

    /**
     * Last known hostname: loaded from the intent extra or the "login_hostname" preference when
     * the page is shown, captured from the field on save, and written back into the field in
     * onResume.
     */
    private String hostname;
    private ThemeColors colorResolver;

    private HostnameValidator validator;
    private boolean resolved = false;
    private HostnameCheckTask resolveTask;

    private TextView nextButton;
    private HostnameListener listener;

    /**
     * Volatile because onValidationResult can arrive on the validator's own socket thread while
     * onNextClicked reads the flag on the UI thread.
     */
    private volatile boolean hostnameValid = false;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("HostnameFragment", "onCreateView");
        }

        final View view = inflater.inflate(R.layout.hostname_fragment,
                container, false);
        // A touch anywhere on the page hides the keyboard and drops field focus; returning false
        // lets the touch go on to other handlers.
        view.setOnTouchListener((v, event) -> onTouch(v, event));

        colorResolver = ThemeColorPalette.getInstance();

        hostnameField = view.findViewById(R.id.edittext_hostname_id);
        hostnameField.addTextChangedListener(this);

        nextButton = view.findViewById(R.id.textview_next_id);
        // Only the text colour signals validity; the button stays clickable, and onNextClicked
        // decides what a click does.
        setNextButtonColor(colorResolver.getColor(R.color.hostname_next_disabled));
        nextButton.setOnClickListener(v -> onNextClicked(v));

        return view;
    }

    private boolean onTouch(final View v, final MotionEvent event) {
        clearHostnameFocus();
        return false;
    }

    private void onNextClicked(final View v) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("valid", hostnameValid);
        Analytics.logEvent(getContext(), "hostname_click_next", bundle);

        // Proceeds only on the most recent validation result; an invalid or still pending check
        // falls through to one of the dialogs.
        if (hostnameValid) {
            onNextAccepted();
            next();
        } else {
            // Text that normalizes to an empty string gets the empty-hostname dialog; anything
            // else that failed validation gets the not-resolved dialog.
            if (hostnameField.getText() == null
                    || TextUtils.isEmpty(StringUtils.normalize(hostnameField.getText().toString()))) {
                showEmptyHostnameDialog();
            } else {
                showInvalidHostnameDialog();
            }
        }
    }


    @Override
    public void afterTextChanged(final Editable s) {
        // Do nothing here
    }


    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
                                  final int count, final int after) {
        // Do nothing here
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start,
                              final int before, final int count) {
        if (s != null) {
            // Example: typing one character per keystroke starts a fresh check for each prefix,
            // and each new check stops the one before it.
            final String hostname = StringUtils.normalize(String.valueOf(s));
            if (!TextUtils.isEmpty(hostname)) {
                validateHostname(hostname);
            } else {
                setNextButtonColor(colorResolver.getColor(R.color.hostname_next_disabled));
            }
        }
    }

    private void onNextAccepted() {
    }

    public interface HostnameListener {

        void onHostnameEntered(String hostname);
    }

    /**
     * The intent extra wins; the saved preference is read only when the extra is missing or empty.
     * setText already fires onTextChanged and starts a check, and the explicit validateHostname
     * call then stops that check and starts another, so only one result counts.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Intent intent = null;
            if (getActivity() != null) {
                intent = getActivity().getIntent();
            }

            if (intent != null) {
                hostname = intent.getStringExtra("HostnameFragment.hostname");
            }

            if (TextUtils.isEmpty(hostname)) {
                SharedPreferences sp = ValnorelApp.getInstance().getPreferences();
                hostname = sp.getString("login_hostname", null);
            }

            if (hostnameField != null) {
                if (hostname != null) {
                    hostnameField.setText(hostname);
                    validateHostname(hostname);
                }
                hostnameField.requestFocus();
            }
            if (getView() != null) {
                UiHelper.showKeyboard(getView());
            }
        }
    }

    public void setListener(final HostnameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHostnameRejected() {
        hostnameField.requestFocus();

    }

    @Override
    public void onHostnameAccepted() {
        // Continues with the entered text even though the last check did not pass.
        next();
    }

    /**
     * May run on the validator's worker thread; setNextButtonColor moves the colour change onto
     * the UI thread.
     */
    @Override
    public void onValidationResult(final boolean valid) {
        if (valid) {
            hostnameValid = true;
            setNextButtonColor(colorResolver.getColor(R.color.hostname_next_enabled));
        } else {
            hostnameValid = false;
            setNextButtonColor(colorResolver.getColor(R.color.hostname_next_disabled));
        }
    }

    @Override
    public void onEmptyHostnameConfirmed() {
        hostnameField.requestFocus();
        // Clearing the text fires onTextChanged with an empty string, which greys out the Next
        // button.
        hostnameField.setText("");
        UiHelper.showKeyboard(getView());
    }

    @Override
    public void onResolveResult(final boolean result) {
        this.resolved = result;
    }

    private void next() {
        if (listener != null) {
            // Sends the normalized current field text, not the stored hostname field.
            final String hostname = StringUtils.normalize(hostnameField.getText().toString());
            listener.onHostnameEntered(hostname);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("HostnameFragment", "onViewCreated");
        }

        view.findViewById(R.id.hostname_fragment).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.login_activity_background));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the text fires onTextChanged, so a non-empty stored hostname is checked again on
        // every resume.
        hostnameField.setText(this.hostname);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);

        if (hostnameField != null) {
            this.hostname = hostnameField.getText().toString();
        }

        // Only a non-empty hostname is persisted, so clearing the field never erases the saved
        // preference; apply writes asynchronously.
        if (!TextUtils.isEmpty(hostname)) {
            final SharedPreferences sp = ValnorelApp.getInstance().getPreferences();
            final SharedPreferences.Editor editor = sp.edit();
            editor.putString("login_hostname", hostname);
            editor.apply();
        }
    }

    private void hideKeyboard(final View view) {
        final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void clearHostnameFocus() {
        if (hostnameField.isFocused()) {
            hideKeyboard(hostnameField);
        }
        hostnameField.clearFocus();
    }

    private void showInvalidHostnameDialog() {
        HostnameNotResolvedController hostnameNotResolvedController = new HostnameNotResolvedController(getContext(), this);
        hostnameNotResolvedController.show(getActivity().getSupportFragmentManager());
    }

    private void showEmptyHostnameDialog() {
        HostnameEmptyDialogController hostnameEmptyDialogController = new HostnameEmptyDialogController(getContext(), this);
        hostnameEmptyDialogController.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Stopping and cancelling before creating the new checks is what keeps a slow result for an
     * older hostname from recolouring the button.
     */
    private void validateHostname(final String hostname) {
        // Validate the entered hostname: an IP address is checked by opening a connection
        // to it, a domain name by resolving it.
        stopValidator(validator);
        cancelResolve();

        // The validator starts its socket or DNS work in its constructor, so no separate start
        // call is needed.
        validator = new HostnameValidator(hostname, this);
        resolveHostname(hostname);
    }

    private void resolveHostname(final String hostname) {
        if (TextUtils.isEmpty(hostname)) {
            return;
        }

        // A new task is created each time because an AsyncTask instance can be executed only once.
        resolveTask = new HostnameCheckTask( this);
        resolveTask.execute(hostname);
    }

    private void stopValidator(final HostnameValidator validator) {
        if (validator != null) {
            validator.stop();
        }
    }

    private void cancelResolve() {
        if (resolveTask != null) {
            // cancel(true) also interrupts the background thread, and deliverResult checks
            // isCancelled, so a cancelled task never reaches onResolveResult.
            resolveTask.cancel(true);
        }
    }

    /**
     * When no activity is attached, the colour update is skipped; runOnUiThread runs the update at
     * once if the caller is already on the UI thread.
     */
    private synchronized void setNextButtonColor(final int color) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {applyButtonColor(color);});
        }
    }

    private void applyButtonColor(int color) {
        nextButton.setTextColor(color);
    }
}
