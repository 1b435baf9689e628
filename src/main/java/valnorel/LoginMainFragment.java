/*
 * Login page that collects a username and password and hands them to a LoginListener. Values are
 * stored in preferences under "login_username" and "login_password", loaded into the fields when
 * the view is created and when the page becomes visible, and saved on instance save and before
 * every login. Focusing a field enters a compact mode that hides the logo, the QR controls and the
 * create-account button; back or a touch elsewhere leaves it. The login button checks the username
 * here and the password in attemptLogin, showing a dialog for whichever is blank. Dialog answers
 * come back by tag through onDialogConfirmed and onDialogDismissed.
 */
package valnorel;

import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.widget.TextInputLayoutHelper;

public class LoginMainFragment extends Fragment implements View.OnClickListener,
        LoginPage, FieldFocusListener {

    private EditText usernameField;
    private EditText passwordField;
    private Button createAccountButton;

    private ImageView logoImage;
    private ImageView qrImage;
    private TextView qrLoginText;

    /**
     * Cached copies of the credentials: filled by loadSavedCredentials, refreshed with trimmed
     * field text by saveCredentials, and written back into the fields in onResume.
     */
    private String username;
    private String password;

    private LoginListener listener;

    /**
     * True while compact mode is active; set when a field gains focus and cleared by
     * onBackPressed, clearHostnameFocus and submitCredentials.
     */
    private boolean fieldsHidden = false;
    /**
     * Makes the typing analytics event fire at most once per fragment instance, however many
     * characters are entered into either field.
     */
    private boolean typingLogged = false;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             final Bundle savedInstanceState) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("LoginMainFragment", "onCreateView");
        }

        final View view = inflater.inflate(R.layout.login_main_fragment, container,
                false);
        // A touch outside the fields leaves compact mode; returning false lets the event go on to
        // other handlers.
        view.setOnTouchListener((v, event) -> onTouch(v, event));

        final TextInputLayoutHelper usernameWrapper =
                view.findViewById(R.id.textinputlayout_username_id);
        final TextInputLayoutHelper passwordWrapper =
                view.findViewById(R.id.textinputlayout_password_id);

        // Focus is watched through the input-layout wrappers, and only a gain of focus matters;
        // see onFieldFocusChanged.
        usernameWrapper.addFocusChangeListener(this::onFieldFocusChanged);
        passwordWrapper.addFocusChangeListener(this::onFieldFocusChanged);

        usernameField = view.findViewById(R.id.edittext_username_id);
        passwordField = view.findViewById(R.id.edittext_password_id);

        usernameField.addTextChangedListener(fieldWatcher);
        passwordField.addTextChangedListener(fieldWatcher);

        createAccountButton = view.findViewById(R.id.button_create_account_id);
        createAccountButton.setOnClickListener(this);

        logoImage = view.findViewById(R.id.imageview_logo_id);

        final QrClickListener qrClickListener = new QrClickListener();
        qrImage = view.findViewById(R.id.imageview_qr_id);
        qrImage.setOnClickListener(qrClickListener);

        qrLoginText = view.findViewById(R.id.textview_log_with_qr_id);
        qrLoginText.setOnClickListener(qrClickListener);

        final Button loginButton = view.findViewById(R.id.button_login_id);
        loginButton.setOnClickListener(this);

        // Fills the fields from preferences as soon as they exist; before this,
        // loadSavedCredentials can only update the cached strings.
        loadSavedCredentials();

        return view;
    }

    private boolean onTouch(final View v, final MotionEvent event) {
        clearHostnameFocus();
        return false;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("LoginMainFragment", "onViewCreated");
        }

        view.findViewById(R.id.scrollView).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.login_activity_background));
        view.findViewById(R.id.login_main_fragment).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.login_activity_background));
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // While compact mode is active the keyboard is left up, because the user is editing a
        // field.
        if (isVisibleToUser && !fieldsHidden) {
            UiHelper.hideKeyboard(getView());
        }

        if (isVisibleToUser) {
            // Reloads from preferences every time the page is shown, replacing any text that was
            // not saved yet.
            loadSavedCredentials();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the cached values, which onSaveInstanceState last refreshed from the fields in
        // trimmed form.
        usernameField.setText(username);
        passwordField.setText(password);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        saveCredentials();
    }

    @Override
    public void onPause() {
        super.onPause();
        UiHelper.hideKeyboard(getView());
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.button_login_id) {

            // A username of only whitespace counts as empty: the field is cleared and focused, the
            // extra controls are hidden, and the dialog is shown instead of logging in.
            if (TextUtils.isEmpty(usernameField.getText().toString().trim())) {
                usernameField.setText("");
                usernameField.requestFocus();
                hideControls();
                showEmptyUsernameDialog();
            } else {
                attemptLogin();
            }

        } else if (id == R.id.button_create_account_id) {

            if (listener != null) {
                listener.onCreateAccountClicked();
            }

        }
    }

    /**
     * Returns true when the press was used to leave compact mode, and false so the caller can
     * handle a normal back press.
     */
    public boolean onBackPressed() {
        if (fieldsHidden) {
            showControls();
            clearFieldFocus();
            fieldsHidden = false;

            return true;
        }

        return false;
    }

    public void setListener(final LoginListener listener) {
        this.listener = listener;
    }

    public void clearFieldFocus() {
        usernameField.clearFocus();
        passwordField.clearFocus();
        UiHelper.hideKeyboard(getView());
    }

    public void hideControls() {
        createAccountButton.setVisibility(View.INVISIBLE);
        logoImage.setVisibility(View.GONE);
        qrImage.setVisibility(View.GONE);
        qrLoginText.setVisibility(View.GONE);
    }

    public void showControls() {
        createAccountButton.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.VISIBLE);
        qrImage.setVisibility(View.VISIBLE);
        qrLoginText.setVisibility(View.VISIBLE);
    }


    /**
     * Losing focus does nothing, so controls reappear only through onBackPressed or
     * clearHostnameFocus.
     */
    public void onFieldFocusChanged(final View fieldView, final boolean hasFocus) {
        if (hasFocus) {
            hideControls();
            fieldsHidden = true;
        }
    }

    private void hideKeyboard(final View view) {
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Tags are compared independently and unknown tags are ignored. The anonymous-registration tag
     * re-runs the password check in attemptLogin, while the no-password tag submits straight away
     * and skips that check.
     */
    @Override
    public void onDialogConfirmed(final String tag) {
        if (tag.equals("AnonymousRegistrationDialogFragment")) {
            attemptLogin();
        }

        if (tag.equals("AuthenticationWithoutPasswordDialogFragment")) {
            submitCredentials();
        }
    }

    /**
     * Dismissing either dialog returns focus and the keyboard to the field it concerns.
     */
    @Override
    public void onDialogDismissed(final String tag) {
        if (tag.equals("AnonymousRegistrationDialogFragment")) {
            usernameField.requestFocus();
            UiHelper.showKeyboard(getView());
        }

        if (tag.equals("AuthenticationWithoutPasswordDialogFragment")) {
            passwordField.requestFocus();
            UiHelper.showKeyboard(getView());
        }
    }

    /**
     * Shared by both fields; the first non-empty change in either one logs the event.
     */
    TextWatcher fieldWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!typingLogged && s.length() > 0) {
                Analytics.logEvent(getContext(), "login_fields_type");
                typingLogged = true;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    class QrClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // The analytics event is logged only when there is a listener to receive the QR
            // request.
            if (listener != null) {
                Analytics.logEvent(v.getContext().getApplicationContext(), "login_click_qr");
                listener.onQrLoginClicked();
            }
        }

    }

    /**
     * Acts only in compact mode: it hides the keyboard for whichever field has focus, restores the
     * hidden controls and clears focus.
     */
    private void clearHostnameFocus() {
        if (fieldsHidden) {
            if (usernameField.isFocused()) {
                hideKeyboard(usernameField);
            }
            if (passwordField.isFocused()) {
                hideKeyboard(passwordField);
            }
            showControls();
            clearFieldFocus();
            fieldsHidden = false;
        }
    }

    private void loadSavedCredentials() {
        final SharedPreferences sp = ValnorelApp.getInstance().getPreferences();
        // Missing preferences give null, which setText shows as an empty field.
        username = sp.getString("login_username", null);
        password = sp.getString("login_password", null);

        if (usernameField != null) {
            usernameField.setText(username);
        }

        if (passwordField != null) {
            passwordField.setText(password);
        }
    }

    private void showEmptyUsernameDialog() {
        EmptyUsernameDialog emptyUsernameDialog = new EmptyUsernameDialog(getContext(), this);
        clearFieldFocus();
        emptyUsernameDialog.show(getActivity().getSupportFragmentManager());
    }

    private void attemptLogin() {
        // A password of only whitespace is cleared and the empty-password dialog is shown;
        // otherwise focus is dropped and the credentials are submitted.
        if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
            passwordField.setText("");
            showEmptyPasswordDialog();
        } else {
            clearFieldFocus();
            submitCredentials();
        }
    }

    private void submitCredentials() {
        // Saving first makes username and password hold the trimmed field text before
        // SipCredentials is built from them.
        saveCredentials();

        final SipCredentials sipCredentials = new SipCredentials(username, password);
        fieldsHidden = false;

        if (listener != null) {
            listener.onLoginRequested(sipCredentials);
        }
    }

    private void saveCredentials() {
        if (usernameField != null) {
            username = usernameField.getText().toString().trim();
        }

        if (passwordField != null) {
            password = passwordField.getText().toString().trim();
        }

        // Both values are non-null once the fields have been read; they can be null only if no
        // field exists and nothing was loaded, and then nothing is written.
        if (username != null && password != null) {
            final SharedPreferences sp = ValnorelApp.getInstance().getPreferences();
            final SharedPreferences.Editor editor = sp.edit();
            editor.putString("login_username", username);
            editor.putString("login_password", password);
            editor.apply();
        }
    }

    private void showEmptyPasswordDialog() {
        EmptyPasswordDialog emptyPasswordDialog = new EmptyPasswordDialog(getContext(), this);
        clearFieldFocus();
        emptyPasswordDialog.show(getActivity().getSupportFragmentManager());
    }

    public interface LoginListener {

        void onLoginRequested(SipCredentials sipCredentials);

        void onCreateAccountClicked();

        void onQrLoginClicked();
    }
}
