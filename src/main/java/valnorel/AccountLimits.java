/*
 * Decides whether another account may be added and starts the login flow from the accounts list.
 * isAccountLimitReached applies a cap from config key 102 to the cached account count, but only
 * while the license is not valid. showAddAccountsDialog explains the cap to the user. openLogin
 * starts either the branded or the plain login screen and waits for its result.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;

import com.we.kall.R;
import com.valnorel.android.brandingloginscreen.BrandingLoginScreenActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.login.LoginActivity;

public final class AccountLimits {

	public static boolean isAccountLimitReached() {
		if (!ValnorelApp.getInstance().isLicenseValid()) {
			// A limit of zero or less means there is no cap. For example, a limit of 3 with 3
			// cached accounts returns true, and with 2 accounts returns false.
			int limit = ConfigProvider.getConfigStore().getInt(102);
			if (limit > 0) {
				if (AccountCache.getInstance().size() >= limit) {
					return true;
				}
			}
		}
		return false;
	}

	public static void showAddAccountsDialog(Activity activity) {
		UiHelper.showInfoDialog(activity,
			activity.getString(R.string.add_additional_accounts_dialog_title).toUpperCase(),
			activity.getString(R.string.add_additional_accounts_dialog_message));
	}

	public static void openLogin(Activity activity, boolean aShowBackNavigation) {
		Intent intent;
		if (ConfigProvider.getConfigStore().getBoolean(1901)) {
			intent = new Intent(activity, BrandingLoginScreenActivity.class);
		} else {
			intent = new Intent(activity, LoginActivity.class);
		}
		intent.putExtra("extra_show_back_navigation", aShowBackNavigation);
		intent.putExtra("extra_started_from_accounts_list", true);
		// Android hands the result back to this activity's onActivityResult with request code
		// 2006.
		activity.startActivityForResult(intent, 2006);
	}
}
