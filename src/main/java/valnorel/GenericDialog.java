/*
 * Dialog shell that builds a standard layout with a title, a message, a custom body and positive
 * and negative buttons, all configured from a DialogController. setController must be called
 * before the dialog is created, because onCreate reads the controller's layout id, params and
 * cancelable flag and then lets it bind the content under the parentPanel view. Button clicks are
 * passed to every registered Listener. The negative button also dismisses the dialog, while the
 * positive button leaves dismissal to the listeners. The controller's onDismiss is reported once,
 * on the first dismissal.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

public class GenericDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Receives button clicks together with the root panel and this dialog, so it can read input or
	 * dismiss.
	 */
	public interface Listener
	{
		public void onPositiveClick(View rootView, Dialog dialog);

		public void onNegativeClick(View rootView, Dialog dialog);
	}

	private LinearLayout titlePanel;
	private TextView titleView;

	private LinearLayout messagePanel;
	private TextView messageView;

	private Button positiveButton;
	private Button negativeButton;

	private DialogController controller;

	private View rootView;

	/**
	 * Called in registration order on each button click; GenericDialogFragment registers the
	 * controller first and, in some cases, the activity after it.
	 */
	private List<Listener> listeners = new ArrayList<Listener>();

	private boolean dismissed = false;

	public GenericDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public GenericDialog(Context context)
	{
		this(context, R.style.GenericCustomDialogStyle);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.posButton:
				notifyPositive();
				break;
			case R.id.negButton:
				notifyNegative();
				// Listeners run before the dialog closes, so they can still read views under
				// rootView.
				dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public void dismiss()
	{
		super.dismiss();

		if (!dismissed)
		{
			controller.onDismiss();
			dismissed = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.generic_custom_dialog);

		// The body is inflated before button setup and binding, so bindContentView can reach both
		// the custom body views and the standard panels.
		inflateContent();
		setupButtons();

		setCancelable(controller.isCancelable());

		/*-- this is the view visited for binding content (see DialogController) --*/
		rootView = findViewById(R.id.parentPanel);
		controller.bindContentView(rootView);
		// Called after binding, so the controller receives the dialog with its content already in
		// place.
		controller.attachDialog(this);
	}

	public void addListener(Listener listener)
	{
		listeners.add(listener);
	}

	public void setController(DialogController controller)
	{
		this.controller = controller;
	}

	/**
	 * Null until onCreate has run; subclasses look up their views through it after calling
	 * super.onCreate.
	 */
	public View getRootView()
	{
		return rootView;
	}

	private void notifyNegative()
	{
		for (Listener listener : listeners)
		{
			listener.onNegativeClick(rootView, this);
		}
	}

	private void notifyPositive()
	{
		for (Listener listener : listeners)
		{
			listener.onPositiveClick(rootView, this);
		}
	}

	private void setupButtons()
	{
		DialogParams dialogParams = controller.getDialogParams();

		// The title and message panels are made visible only when the params supply text for them.
		if (dialogParams.getTitle() != null)
		{
			titlePanel = (LinearLayout) findViewById(R.id.titlePanel);
			titlePanel.setVisibility(View.VISIBLE);
			titleView = (TextView) findViewById(R.id.alertTitle);
			titleView.setText(dialogParams.getTitle());
		}

		if (dialogParams.getMessage() != null)
		{
			messagePanel = (LinearLayout) findViewById(R.id.messagePanel);
			messagePanel.setVisibility(View.VISIBLE);
			messageView = (TextView) findViewById(R.id.message);
			messageView.setText(dialogParams.getMessage());
		}

		positiveButton = (Button) findViewById(R.id.posButton);
		positiveButton.setText(dialogParams.getPositiveText());
		positiveButton.setOnClickListener(this);

		if (dialogParams.getNegativeText() != null)
		{
			negativeButton = (Button) findViewById(R.id.negButton);
			negativeButton.setText(dialogParams.getNegativeText());
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setOnClickListener(this);
		}
	}

	private void inflateContent()
	{
		View customBody;
		int layoutResId = controller.getLayoutResId();
		// Zero means the controller has no custom body, and the empty panel is left untouched.
		if (layoutResId != 0)
		{
			customBody = findViewById(R.id.emptyPanel);
			getLayoutInflater().inflate(layoutResId, (ViewGroup) customBody, true);
		}
	}
}
