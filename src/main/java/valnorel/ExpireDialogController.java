/*
 * Non-cancelable dialog shown when a limited build has expired. It displays the build date and
 * offers either to close or to open a store page for another version. Its own layout replaces the
 * standard parts, so the title, message and button panels are hidden after binding. Both buttons
 * dismiss the dialog fragment and then exit the app if the controller was built with
 * finishOnClose.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.we.kall.R;

public class ExpireDialogController extends BaseDialogController
{
	private boolean finishOnClose;

	public ExpireDialogController(boolean finishOnClose)
	{
		this.finishOnClose = finishOnClose;
		FRAGMENT_TAG = "ValnorelExpireDialogFragment";
		setCancelable(false);
	}
	
	@Override
	public void bindContentView(View rootView)
	{
		Context context = rootView.getContext();
		// Without an AppCompatActivity there is no FragmentManager to dismiss through, so nothing
		// is bound and the buttons get no listeners.
		AppCompatActivity activity = DeviceUtils.getAppCompatActivity(rootView.getContext());
		if(activity == null)
		{
			return;
		}

		// Final so that both click listeners dismiss through the same manager.
		final FragmentManager fragmentManager = activity.getSupportFragmentManager();

		TextView expireMsg = (TextView) rootView.findViewById(R.id.valnorel_expire_msg);
		expireMsg.setText(context.getString(R.string.limited_version_expired_msg, PhoneUtils.getBuildDate()));

		Button dismiss = (Button) rootView.findViewById(R.id.valnorel_expire_dilaog_button);
		dismiss.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissFragment(fragmentManager);

				if (finishOnClose)
				{
					PhoneUtils.exitApp();
				}
			}
		});

		Button getStableVersion = (Button) rootView.findViewById(R.id.valnorel_expire_get_stable_version);
		getStableVersion.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent playIntent = new Intent("android.intent.action.VIEW");
				playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				playIntent.setData(Uri.parse("market://details?id="
						+ "com.example.app"));

				// If no installed app can handle the store link, a toast is shown instead, because
				// startActivity with no matching activity would throw.
				if (playIntent.resolveActivity(AppRater.app.getPackageManager()) != null)
				{
					context.startActivity(playIntent);
				}
				else
				{
					ToastUtils.showToast(context, R.string.can_not_access_google_play_store);
				}

				dismissFragment(fragmentManager);

				if (finishOnClose)
				{
					PhoneUtils.exitApp();
				}
			}
		});

		// Reached only when the activity lookup above succeeded; otherwise these panels stay as
		// the base layout left them.
		rootView.findViewById(R.id.titlePanel).setVisibility(View.GONE);
		rootView.findViewById(R.id.messagePanel).setVisibility(View.GONE);
		rootView.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
	}

	@Override
	public int getLayoutResId()
	{
		// Overrides the field-based layout id, so setLayoutResId has no effect on this controller.
		return R.layout.valnorel_expire_dialog;
	}
}
