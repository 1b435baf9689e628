/*
 * Dialog controller offering to delete either one conversation thread or all threads. It passes
 * the choice to ConversationsFragment.deleteThreads and then dismisses its own fragment.
 */
package valnorel;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.we.kall.R;

public class ConversationListMenuDialogController extends BaseDialogController
		implements View.OnClickListener
{
	private ConversationsFragment.ThreadListener listener;
	private long threadId;

	public ConversationListMenuDialogController(String title, long threadId,
			ConversationsFragment.ThreadListener listener)
	{
		this.threadId = threadId;
		this.listener = listener;
		setLayoutResId(R.layout.conversation_list_dialog_menu);
		FRAGMENT_TAG = "ConversationListMenuDialogFragment";
		getDialogParams().setTitle(title);
	}

	@Override
	public void bindContentView(View rootView)
	{
		rootView.findViewById(R.id.delete_single_thread).setOnClickListener(this);
		rootView.findViewById(R.id.delete_all_threads).setOnClickListener(this);
		// The two menu rows act as the dialog's buttons, so the standard button bar is hidden.
		rootView.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		AppCompatActivity activity = DeviceUtils.getAppCompatActivity(v.getContext());

		if (activity == null)
		{
			return;
		}

		switch (v.getId())
		{
			case R.id.delete_single_thread:
				ConversationsFragment.deleteThreads(threadId, listener, activity);
				break;
			case R.id.delete_all_threads:
				// -1 is passed in place of a thread id when every thread is to be deleted.
				ConversationsFragment.deleteThreads(-1l, listener, activity);
				break;
		}

		// Runs after either row has been handled and closes the dialog through the FRAGMENT_TAG
		// set in the constructor.
		dismissFragment(activity.getSupportFragmentManager());
	}
}
