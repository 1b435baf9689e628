/*
 * Lets the user optionally enter an authentication username and an outbound proxy, and keeps both
 * in shared preferences. onCreate reads the saved checkbox state and values, and onResume puts
 * them into the fields. onSaveInstanceState reads the fields back and stores them. The checkbox
 * enables or disables the fields and switches the button label between next and skip. On a tap
 * with the box checked, the listener gets the trimmed username and the normalized proxy if the
 * proxy validates. With the box unchecked, the listener is told to skip. Static getters read the
 * same keys for other code.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.CustomTextInputLayout;

public class OptionalParametersFragment extends Fragment {

    /**
     * Holds the checkbox state between saves. It is seeded from preferences in onCreate and read
     * from the view again in onSaveInstanceState.
     */
    private boolean optionalChecked;
    /**
     * Null when nothing was saved, and setText(null) then leaves the field empty.
     */
    private String authenticationUsername;
    private String outboundProxy;
    private EditText authUsernameEdit;
    private EditText outboundProxyEdit;
    private CheckBox optionalCheckBox;
    private TextView nextButton;
    private OptionalParametersListener listener;
    private CustomTextInputLayout authUsernameLayout;
    private CustomTextInputLayout outboundProxyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = ValnorelApp.getInstance().getPreferences();
        // These keys are the ones written in onSaveInstanceState and read by the static getters,
        // so renaming one means renaming all of them.
        this.optionalChecked = prefs.getBoolean("login_optional_is_checked", false);
        authenticationUsername =
                prefs.getString("login_authentication_username", null);
        outboundProxy =
                prefs.getString("login_outbound_proxy", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.optional_parameter_fragment, container, false);
        // Any touch on the background clears focus and hides the keyboard. Returning false leaves
        // the touch unconsumed.
        view.setOnTouchListener((v, event) -> handleTouch(v, event));

        authUsernameLayout = view.findViewById(R.id.textinputlayout_authentication_username_id);
        outboundProxyLayout = view.findViewById(R.id.textinputlayout_outbound_proxy_id);
        // The fields start in the disabled color, and onOptionalToggled changes it when the
        // checkbox state changes.
        authUsernameLayout.setColorForParticularState(
                ContextCompat.getColor(getContext(), R.color.disabled_edit_text));
        outboundProxyLayout.setColorForParticularState(
                ContextCompat.getColor(getContext(), R.color.disabled_edit_text));
        authUsernameEdit = view.findViewById(R.id.edittext_authentication_username_id);
        outboundProxyEdit = view.findViewById(R.id.edittext_outbound_proxy_id);

        nextButton = view.findViewById(R.id.textview_next_id);
        nextButton.setOnClickListener(v -> onNextClicked(view, v));

        optionalCheckBox = view.findViewById(R.id.checkbox_use_id);
        optionalCheckBox.setOnCheckedChangeListener((button, checked) -> onOptionalToggled(button, checked));
        return view;
    }

    private boolean handleTouch(View view, MotionEvent motionEvent) {
        clearFocusAndHideKeyboard();
        return false;
    }

    /**
     * Does nothing while no listener is set. Only the proxy is validated, and the username is just
     * trimmed, so it may be empty. Example: a checked box with an invalid proxy shows the
     * invalid-FQDN toast and calls neither listener method.
     */
    private void onNextClicked(View view, View button) {
        if (listener != null) {
            if (optionalCheckBox.isChecked()) {
                String authUsername = authUsernameEdit.getText().toString().trim();
                String outboundProxy = AddressFormatter.normalize(outboundProxyEdit.getText().toString());
                if (HostValidator.isValid(outboundProxy)) {
                    // Hides the keyboard through the root view's application window token before
                    // the host moves on.
                    hideKeyboardWithContext(view, getContext());
                    listener.onOptionalParametersSet(authUsername, outboundProxy);

                } else {
                    ToastUtils.showToast(R.string.toast_invalid_fqdn);
                }
            } else {
                listener.onSkip();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View childView = view.findViewById(R.id.optional_parameters_fragment);
        childView.setBackgroundColor(ContextCompat
                .getColor(getContext(), R.color.login_activity_background));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and fills the fields from the cached values, which change only in
        // onCreate and onSaveInstanceState.
        authUsernameEdit.setText(authenticationUsername);
        outboundProxyEdit.setText(outboundProxy);
        // CompoundButton calls onOptionalToggled only when the state actually changes, so colors
        // and enabled state are updated only in that case.
        optionalCheckBox.setChecked(optionalChecked);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null checks cover a save made before onCreateView has run, in which case the values
        // read in onCreate are kept.
        if (authUsernameEdit != null) {
            authenticationUsername = authUsernameEdit.getText().toString();
        }
        if (outboundProxyEdit != null) {
            outboundProxy = outboundProxyEdit.getText().toString();
        }
        if (optionalCheckBox != null) {
            optionalChecked = optionalCheckBox.isChecked();
        }
        // The values are written only while the box is checked. An unchecked box stores only its
        // cleared flag, so a later start does not restore it checked with the old values.
        if (optionalChecked) {
            SharedPreferences.Editor editor =
                    ValnorelApp.getInstance().getPreferences().edit();
            editor.putString("login_authentication_username",
                    authenticationUsername);
            editor.putString("login_outbound_proxy", outboundProxy);
            editor.putBoolean("login_optional_is_checked", optionalChecked);
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the new values that the static getters read.
            editor.apply();
        } else {
            ValnorelApp.getInstance().getPreferences().edit()
                    .putBoolean("login_optional_is_checked", false).apply();
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The keyboard is hidden only for a field that has focus, but focus is cleared from both
     * fields either way.
     */
    private void clearFocusAndHideKeyboard() {
        if (authUsernameEdit.isFocused()) {
            hideKeyboard(authUsernameEdit);
        }
        if (outboundProxyEdit.isFocused()) {
            hideKeyboard(outboundProxyEdit);
        }
        authUsernameEdit.clearFocus();
        outboundProxyEdit.clearFocus();
    }

    /**
     * Checking enables both fields, puts focus on the username and refreshes the view. Unchecking
     * disables them and labels the button as skip.
     */
    private void onOptionalToggled(CompoundButton button, boolean checked) {
        if (checked) {
            authUsernameLayout.setColorForParticularState(
                    ContextCompat.getColor(getContext(), R.color.edit_text_state_default_color));
            outboundProxyLayout.setColorForParticularState(
                    ContextCompat.getColor(getContext(), R.color.edit_text_state_default_color));
            setFieldsEnabled(true);
            nextButton.setText(getString(R.string.optional_parameters_fragment_button_next));
            ViewHelper.refreshView(getView());
        } else {
            authUsernameLayout.setColorForParticularState(
                    ContextCompat.getColor(getContext(), R.color.disabled_edit_text));
            outboundProxyLayout.setColorForParticularState(
                    ContextCompat.getColor(getContext(), R.color.disabled_edit_text));
            setFieldsEnabled(false);
            nextButton.setText(getString(R.string.optional_parameters_fragment_button_skip));
        }
    }

    private void setFieldsEnabled(boolean enabled) {
        authUsernameEdit.setEnabled(enabled);
        outboundProxyEdit.setEnabled(enabled);

        // With accessibility on, the fields are hidden from the screen reader and their
        // focusability is not changed. Otherwise focusability is toggled and the accessibility
        // setting is not changed.
        if (AccessibilityHelper.isAccessibilityEnabled()) {
            int screenReaderFocusableMode = enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    : View.IMPORTANT_FOR_ACCESSIBILITY_NO;
            authUsernameEdit.setImportantForAccessibility(screenReaderFocusableMode);
            outboundProxyEdit.setImportantForAccessibility(screenReaderFocusableMode);
            authUsernameLayout.setImportantForAccessibility(screenReaderFocusableMode);
            outboundProxyLayout.setImportantForAccessibility(screenReaderFocusableMode);
        } else {
            authUsernameLayout.setFocusable(enabled);
            outboundProxyLayout.setFocusable(enabled);
            authUsernameEdit.setFocusable(enabled);
            outboundProxyEdit.setFocusable(enabled);
        }

        // Enabling moves focus to the username field, and disabling clears focus from both fields.
        if (enabled) {
            authUsernameEdit.requestFocus();
        } else {
            authUsernameEdit.clearFocus();
            outboundProxyEdit.clearFocus();
        }
    }

    private void hideKeyboardWithContext(View view, Context context) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getRootView().getApplicationWindowToken(), 0);
    }

    public void setListener(OptionalParametersListener listener) {
        this.listener = listener;
    }

    public interface OptionalParametersListener {
        void onSkip();
        void onOptionalParametersSet(String username, String proxy);
    }

    /**
     * Returns null when nothing was saved. An unchecked save leaves the earlier value stored, so
     * this can return a value while isSavedOptionalChecked returns false.
     */
    public static String getSavedAuthenticationUsername() {
        return ValnorelApp.getInstance()
                .getPreferences()
                .getString("login_authentication_username", null);
    }

    public static String getSavedOutboundProxy(){
        return ValnorelApp.getInstance()
                .getPreferences()
                .getString("login_outbound_proxy", null);
    }

    /**
     * Returns false when no save has happened yet.
     */
    public static boolean isSavedOptionalChecked() {
        return ValnorelApp.getInstance()
                .getPreferences()
                .getBoolean("login_optional_is_checked", false);
    }
}
