/*
 * Background worker that, on the clear-missed-calls action, clears missed calls and the call log
 * through a CallLogIntegrator, then tells the in-call presenter the call UI is hidden; null or
 * other intents are ignored.
 */
package com.valnorel.android.incallui;

import android.app.IntentService;
import android.content.Intent;

import valnorel.CallLogIntegrator;
import valnorel.InCallPresenter2;

public class ClearMissedCallsService extends IntentService {
	public ClearMissedCallsService() {
		super("ClearMissedCallsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (null == intent) {
			return;
		}

		if ("com.valnorel.android.intent.CLEAR_MISSED_CALLS".equals(intent.getAction())) {
			final CallLogIntegrator integrator = new CallLogIntegrator(
					getApplicationContext(), null);
			integrator.clearMissedCalls();
			integrator.clearCallLog();
			InCallPresenter2.getPresenter().onCallUiHidden();
		}
	}
}
