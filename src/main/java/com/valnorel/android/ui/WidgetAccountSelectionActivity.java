/*
 * Configuration screen for a home-screen widget that lets the user pick one account. The chosen
 * account id is stored in default shared preferences under a key derived from the widget id; the
 * screen then returns RESULT_OK with that widget id, refreshes all widgets and closes. The result
 * is set to RESULT_CANCELED first, so leaving early cancels the setup, and with exactly one
 * account the choice is made automatically. Each row shows an account name and an icon for its
 * registration state.
 */
package com.valnorel.android.ui;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

import valnorel.Account2;
import valnorel.AccountCache;
import valnorel.AccountUser;
import valnorel.ArrayUtils;
import valnorel.BaseActivity;
import valnorel.RegistrationState;
import valnorel.ThemeUtils;
import valnorel.WidgetUpdater;
import valnorel.ValnorelDatabase;

public class WidgetAccountSelectionActivity extends BaseActivity {
	/**
	 * Stays 0 when the intent has no extras, which equals AppWidgetManager.INVALID_APPWIDGET_ID.
	 */
	private int widgetId;
	private Intent intent;
	private List<Account2> accountList;
	private ValnorelDatabase appManager = ValnorelDatabase.getInstance();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up button closes the screen and leaves the cancelled result in place.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_account_selection_layout);

		// Get the widget id for this activity.
		intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Return RESULT_CANCELED (in case user exits before finishing
		// configuration)
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_CANCELED, resultValue);

		// Setup the account selection menu items.
		accountList = ArrayUtils.toList(AccountCache.getInstance().getAccounts());
		// With a single account it is chosen at once. selectAccount calls finish, but the rest of
		// onCreate still runs.
		if (accountList.size() == 1) {
			selectAccount(0);
		}

		ListView listView = findViewById(R.id.select_account);
		listView.setAdapter(new AccountAdapter(this, R.layout.widget_account_item, accountList));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				selectAccount(position);
			}
		});

		Toolbar toolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);

		ThemeUtils.applyUpIndicator(getSupportActionBar(), this);
		setTitle(getString(R.string.chat_select_account));
	}

	private void selectAccount(final int position) {
		// Make sure we have a valid widgetId
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			// The position indexes accountList, which is the same list the adapter shows, so the
			// indexes match.
			Account2 account = accountList.get(position);

			// Save the selected account's ID in the widget preferences.
			SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(WidgetAccountSelectionActivity.this).edit();
			prefs.putInt(WidgetUpdater.getWidgetPrefKey(widgetId), account.getAccountId());
			// commit writes synchronously, so the preference is stored before the widgets are
			// refreshed.
			prefs.commit();

			// Return RESULT_OK with the selected widget id.
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			setResult(RESULT_OK, resultValue);

			WidgetUpdater.updateAllWidgets(WidgetAccountSelectionActivity.this);

			finish();
		}
	}

	/**
	 * getView inflates a new row on every call; convertView is not reused.
	 */
	class AccountAdapter extends ArrayAdapter<Account2> {
		private final Context context;

		public AccountAdapter(final Context context, final int textViewResourceId, final List<Account2> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			Account2 account = getItem(position);

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.widget_account_item, parent, false);
			TextView displayTitle = rowView.findViewById(R.id.widget_account_name);
			ImageView icon = rowView.findViewById(R.id.widget_account_status_icon);
			displayTitle.setText(account.getName());

			// The user is looked up by account id; a null result is shown as not registered.
			AccountUser user = ValnorelApp.getInstance().accountSettings.getUser(account.getAccountId());

			// If there was an issue getting the user, assume registration is bad
			RegistrationState accountState = RegistrationState.NOT_REGISTERED;
			if (user != null) {
				accountState = user.getRegistrationState();
			}
			// READY, FAILED and REGISTERING each have their own icon. DISCONNECTED shares the
			// failed icon, and any other state uses the not-registered icon.
			if (accountState.equals(RegistrationState.READY)) {
				icon.setImageResource(R.drawable.ic_account_registered);
			} else if (accountState.equals(RegistrationState.FAILED)) {
				icon.setImageResource(R.drawable.ic_account_failed);
			} else if (accountState.equals(RegistrationState.REGISTERING)) {
				icon.setImageResource(R.drawable.ic_account_registering);
			} else if (accountState.equals(RegistrationState.DISCONNECTED)) {
				icon.setImageResource(R.drawable.ic_account_failed);
			} else {
				icon.setImageResource(R.drawable.ic_account_not_registered);
			}

			return rowView;
		}
	}
}
