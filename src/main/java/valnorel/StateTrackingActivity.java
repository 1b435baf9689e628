/*
 * Tracks whether instance state has been saved since the activity last came back. The flag goes
 * false in onSaveInstanceState and true again in onCreate, onStart and onResume, so subclasses can
 * check isStateSaveable before fragment commits, which throw after state is saved.
 */
package valnorel;

import android.os.Bundle;

public abstract class StateTrackingActivity extends TouchAwareActivity {

	private boolean stateSaveable;
	
	public boolean isStateSaveable() {
		return stateSaveable;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stateSaveable = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		stateSaveable = true;
		
	}

	@Override
	public void onStart() {
		super.onStart();
		stateSaveable = true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaveable = false;
	}

}
