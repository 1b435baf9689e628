/*
 * Background thread that shows an error toast saying the wrapper library could not be loaded.
 */
package valnorel;

import android.os.Looper;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public class WrapperLoadFailureThread extends Thread
{
	final ValnorelApp valnorelApp;
	
	public WrapperLoadFailureThread(ValnorelApp valnorelApp)
	{
		this.valnorelApp = valnorelApp;
	}
	
	@Override
	public void run()
	{
		// Showing a Toast needs a Looper on the current thread, so one is prepared for this
		// thread.
		Looper.prepare();
		
        ToastUtils.showErrorToast(valnorelApp.getApplicationContext(), R.string.cannot_load_wrapper_lib_message);
        
		// loop blocks and processes the toast's messages, so the thread keeps running until its
		// looper quits.
		Looper.loop();
	}
}
