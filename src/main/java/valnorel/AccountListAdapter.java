/*
 * Binds each account to a row that shows its name, a status line with colors, a status icon and a
 * default-account radio button. getView inflates a row or reuses a recycled one, and caches the
 * row's child views in a ViewHolder stored as the row's tag. bindView then fills the row from the
 * AccountRegistry user for that account. Both clickable children carry the row as their tag, so
 * onClick goes from child tag to row tag to holder position to find the account. The status text
 * and colors are computed into shared fields on every bind, and push state can tint the radio
 * button.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.AccountStatusImageView;

import java.util.List;

public class AccountListAdapter extends ArrayAdapter<Account2> implements View.OnClickListener {
    private final ValnorelApp app;
    private AccountRegistry accountManager;
    /**
     * nameColor, statusColor and statusText are scratch values that every bindView call rewrites,
     * directly or through showNotRegistered, and applies to its row before returning; they hold no
     * per-account state.
     */
    private ColorStateList nameColor;
    private ColorStateList statusColor;
    private String statusText;

    private Context context;
    /**
     * Read once from PushPreferences in the constructor, and tintButton does nothing when it is
     * false, so a preference change reaches only adapters built afterwards.
     */
    private boolean tintEnabled;

    //store references to ui elements

    static final class ViewHolder {
        TextView nameView;
        TextView statusView;
        ImageView statusIcon;
        AppCompatRadioButton defaultButton;

        //store state
        int position;

        private ViewHolder() {}
    }

    /**
     * Implemented by the hosting context to hear about default-button clicks; onClick calls it
     * whenever the context implements it, even when no user entry was found.
     */
    public interface OnDefaultChangedListener {
        void onDefaultChanged();
    }

    public interface AccountListListener {

    }

    AccountListAdapter(Activity context, List<Account2> accounts) {
        super(context, R.layout.account_list_item, accounts);
        app = ValnorelApp.getInstance();
        accountManager = AccountRegistry.getInstance();
        this.context = context;
        this.tintEnabled = PushPreferences.isPushIndicationEnabled();
    }

    @Override
    public void onClick(View v) {
        // getView tagged both clickable children with their row, and the row's tag is its
        // ViewHolder, whose position bindView keeps current.
        View acElement = (View) v.getTag();

        ViewHolder holder = (ViewHolder) acElement.getTag();
        Account2 account = getItem(holder.position);

        if (account == null)
            return;

        // The status icon toggles the account's registration through the native engine. The radio
        // button makes the account the default, but only when the registry has a user entry for
        // it.
        if (v.getId() == R.id.statusIcon) {
            app.nativeEngine.toggleAccount(account);
        } else if (v.getId() == R.id.isDefaultAccount) {
            ActionHolder user = getUserEntry(account);

            if (user != null) {
                app.nativeEngine.setDefaultAccount(account);
            }

            if (context instanceof OnDefaultChangedListener) {
                ((OnDefaultChangedListener) context).onDefaultChanged();
            }
        }
    }

    @Override
    public View getView(int position, View accountElement, ViewGroup parent) {
        //check to see if a view needs to be created
        if (accountElement == null) {
            //inflate view and define holder
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows skip this block and keep their holder and listeners; attachToRoot is
            // false because the ListView adds the row itself.
            accountElement = inflater.inflate(R.layout.account_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();

            //cache ui elements in view holder
            viewHolder.nameView = (TextView) accountElement.findViewById(R.id.accountName);
            viewHolder.statusIcon = (ImageView) accountElement.findViewById(R.id.statusIcon);
            viewHolder.statusView = (TextView) accountElement.findViewById(R.id.accountStatus);
            viewHolder.defaultButton = (AppCompatRadioButton) accountElement.findViewById(R.id.isDefaultAccount);

            //store holder in view
            accountElement.setTag(viewHolder);

            //add listeners to ui elements
            viewHolder.statusIcon.setOnClickListener(this);
            // The icon and the button store the row rather than the holder, so onClick reaches the
            // holder through one more getTag.
            viewHolder.statusIcon.setTag(accountElement);

            viewHolder.defaultButton.setOnClickListener(this);
            viewHolder.defaultButton.setTag(accountElement);
        }

        bindView(accountElement, position);

        return accountElement;
    }

    public void bindView(View accountElement, int position) {
        //cache the view holder
        ViewHolder viewHolder = (ViewHolder) accountElement.getTag();

        //update position
        viewHolder.position = position;
        accountElement.setTag(viewHolder);

        ThemeColorPalette palette = ThemeColorPalette.getInstance();
        //get account info
        Account2 account = getItem(position);

        // A null item returns early, so the row keeps whatever its recycled view showed before.
        if (account == null) {
            return;
        }

        String name = account.getName();
        viewHolder.nameView.setText(DeviceUtils.truncate(name));

        //get account status data
        AccountUser user = accountManager.getUserForAccount(account.getAccountId());
        // Without a registry user the row falls back to the not-registered text and colors.
        if (user != null) {
            ActionHolder userEntry = getUserEntry(account);
            ActionHolder defUserEntry = accountManager.getDefaultUserEntry();
            // setChecked is called only when the current checked state differs from whether this
            // user's entry equals the registry's default entry; a button that already matches is
            // left untouched.
            if (viewHolder.defaultButton.isChecked() != userEntry.equals(defUserEntry)) {
                viewHolder.defaultButton.setChecked(userEntry.equals(defUserEntry));
            }

            RegistrationState registrationState = user.getRegistrationState();
            // For example, a READY account with push notifications enabled shows the ready string
            // followed by three spaces and PUSH.
            if (registrationState.equals(RegistrationState.READY)) {
                statusText = context.getText(R.string.status_ready).toString();
                nameColor = palette.getColorStateList(R.color.user_ready_with_reverse);
                statusColor = palette.getColorStateList(R.color.user_ready_with_reverse);
                if (account.isEnablePushNotification()) {
                    statusText += "   PUSH";
                }
            } else if (registrationState.equals(RegistrationState.REGISTERING)) {
                statusText = context.getText(R.string.status_registering).toString();
                nameColor = palette.getColorStateList(R.color.user_registering_with_reverse);
                statusColor = palette.getColorStateList(R.color.user_registering_with_reverse);

                ResultInfo result = user.getQ931Message();
                // The registering text gains the Q931 result message in parentheses only when that
                // result has an extra code above zero.
                if (result != null && result.getExtraCode() > 0) {
                    statusText += " (" + result.getMessage() + ")";
                }
            } else if (registrationState.equals(RegistrationState.FAILED) ||
                    registrationState.equals(RegistrationState.DISCONNECTED)) {
                if (user.hasQ931Message()) {
                    statusText = context.getText(R.string.status_register_failed).toString() +
                            " (" + user.getQ931Message().getMessage() + ")";
                } else {
                    statusText = context.getText(R.string.status_register_failed).toString();
                }

                //add Wrong Wireless Network Type
                if (!app.phoneService.canRunOnCurrentNetwork()) {
                    // If the phone service cannot run on the current network, this text replaces
                    // the failure text entirely, including any Q931 message, while the red colors
                    // still apply.
                    statusText = context.getText(R.string.wrong_wireless_network_type).toString();
                }
                nameColor = palette.getColorStateList(R.color.red_700_with_reverse);
                statusColor = palette.getColorStateList(R.color.red_700_with_reverse);
            } else if (registrationState.equals(RegistrationState.NOT_REGISTERED)) {
                showNotRegistered();
            }
        } else {
            showNotRegistered();
        }

        viewHolder.statusView.setText(statusText);
        // The icon always gets a state: the user's own state, or NOT_REGISTERED when the account
        // has no user.
        if (user != null) {
            ((AccountStatusImageView) viewHolder.statusIcon).setRegistrationState(user.getRegistrationState());
        } else {
            ((AccountStatusImageView) viewHolder.statusIcon).setRegistrationState(RegistrationState.NOT_REGISTERED);
        }

        // The content descriptions use the full account name, while the visible name goes through
        // DeviceUtils.truncate.
        viewHolder.statusIcon.setContentDescription(context.getString(R.string.cont_desc_register_unregister_button, name));
        viewHolder.defaultButton.setContentDescription(context.getString(R.string.cont_desc_set_default_account, name));

        viewHolder.nameView.setTextColor(nameColor);
        viewHolder.statusView.setTextColor(statusColor);

        tintButton(viewHolder.defaultButton, account.isEnablePushNotification());
    }

    /**
     * Resolves the account to its user by account id, then to the registry entry by user id;
     * returns null when no user exists for the account.
     */
    private ActionHolder getUserEntry(Account2 account) {
        AccountUser user = accountManager.getUserForAccount(account.getAccountId());
        if (user == null) {
            return null;
        }

        return accountManager.findUserEntry(user.getUserId());
    }

    /**
     * Fills the shared status fields for the not-registered case, both for the NOT_REGISTERED
     * state and for accounts that have no user.
     */
    private void showNotRegistered() {
        statusText = context.getText(R.string.status_not_registered).toString();
        nameColor = ThemeColorPalette.getInstance().getColorStateList(R.color.user_not_registered_with_reverse);
        statusColor = ThemeColorPalette.getInstance().getColorStateList(R.color.user_not_registered_with_reverse);
    }

    private void tintButton(AppCompatRadioButton button, boolean pushEnabled) {
        if (!tintEnabled) {
            return;
        }

        // The button gets red_700 unless push is enabled, in which case it gets user_ready.
        int color = ContextCompat.getColor(context, R.color.red_700);
        if (pushEnabled) {
            color = ContextCompat.getColor(context, R.color.user_ready);
        }

        // The unchecked state (negated state_checked) and the checked state map to the same color,
        // so the tint shows push status and not selection.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}   // checked
                },
                new int[]{
                        color,
                        color
                }
        );
        CompoundButtonCompat.setButtonTintList(button, colorStateList);
    }
}
