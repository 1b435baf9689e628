/*
 * Shows a title-less screen that opens one or both unlock dialogs, chosen by boolean intent
 * extras. The screen finishes when its layout is touched, or when a dialog is dismissed or
 * confirmed. onCreate reads the extras into flags, and onResume shows each requested dialog and
 * clears its flag, so a later resume does not show it again.
 */
package com.valnorel.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.we.kall.R;

import valnorel.BaseActivity;
import valnorel.OutsideCancelDialogController;
import valnorel.RippleHelper;

/**
 * Activity employed for displaying specific unlock messages: "unlock debug
 * mode" and "unlock gold version".
 */
public class UnlockMessageActivity extends BaseActivity {

	/**
	 * Set from the intent in onCreate and cleared in onResume once the dialog is shown.
	 */
	private boolean valnorelGoldRequested;
	private boolean debugModeRequested;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.unlock_message_layout);

		// Any touch on the layout closes the activity
		LinearLayout linearLayout = RippleHelper.findView(this, R.id.linearlayout_unlock_message_id);
		linearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				finish();
				// Returning true consumes the touch, so the first touch event finishes the screen.
				return true;
			}
		});

		Intent intent = getIntent();
		valnorelGoldRequested = intent.getBooleanExtra("EXTRA_SHOW_UNLOCK_VALNOREL_GOLD", false);
		debugModeRequested = intent.getBooleanExtra("EXTRA_SHOW_UNLOCK_DEBUG_MODE", false);

	}

	@Override
	public void onResume() {
		super.onResume();

		if (valnorelGoldRequested) {
			ValnorelGoldDialogController valnorelGoldController = new ValnorelGoldDialogController(this);
			valnorelGoldController.show(getSupportFragmentManager());
			valnorelGoldRequested = false;
		}

		if (debugModeRequested) {
			DebugModeDialogController debugModeController = new DebugModeDialogController(this);
			debugModeController.show(getSupportFragmentManager());
			debugModeRequested = false;
		}
	}

	/**
	 * Both dismissing a dialog and pressing its positive button finish the host activity.
	 */
	abstract class DismissibleDialogController extends OutsideCancelDialogController {
		@Override
		public void onDismiss() {
			super.onDismiss();
			UnlockMessageActivity.this.finish();
		}

		@Override
		public void onPositiveClick(View view, Dialog dialog) {
			super.onPositiveClick(view, dialog);
			UnlockMessageActivity.this.finish();
		}
	}

	class ValnorelGoldDialogController extends DismissibleDialogController {
		ValnorelGoldDialogController(Context context) {
			// Each dialog type has its own fragment tag, set before show is called.
			FRAGMENT_TAG = "UnlockValnorelGoldController";

			// The message and OK button come from string resources and are set in the constructor,
			// before show.
			getDialogParams().setMessage(context.getText(R.string.unlock_valnorel_gold_dialog_msg).toString()).setPositiveButton(context.getText(R.string.button_ok).toString());
		}
	}

	class DebugModeDialogController extends DismissibleDialogController {
		DebugModeDialogController(Context context) {
			FRAGMENT_TAG = "UnlockDebugModeController";

			getDialogParams().setMessage(context.getText(R.string.unlock_debug_mode_dialog_msg).toString()).setPositiveButton(context.getText(R.string.button_ok).toString());
		}
	}
}
