/*
 * Contracts for a dialog screen: a presenter EventMarker that takes a listener, activity and view
 * and exposes labels, selection and enabled state, and a view that receives the presenter through
 * onComplete.
 */
package valnorel;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public class ViewContracts {

    public static interface PresenterContract extends EventMarker {
        void setListener(LoginInfo listener);
        void attachActivity(final Activity activity);
        void attachView(final View dialogView);

        String[] getItemLabels();
        int getSelectedIndex();
        boolean isEnabled();
    }

    public interface ViewContract extends Callback2<PresenterContract> {
        void showError(String msgBody);
        void showMessage(String msg);
        void showProgress();
        void hideProgress();
        void onBack();
        void showSettings(Map<Integer, Map<String, String>> settingsMap);
        Activity getActivity();
    }
}
