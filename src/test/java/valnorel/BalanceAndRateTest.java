package valnorel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.valnorel.android.AppFlowTest;
import com.valnorel.android.dialpad.DialpadView;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An account provisioned with balance and rate URLs (the stand-in's user anna) shows, once
 * registered, the balance the stand-in holds for it in the drawer header, and while dialling the
 * rate of the number.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceAndRateTest extends AppFlowTest {

    @Test
    public void provisionedAccountShowsItsBalanceAndTheDialledNumbersRate() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        run(PollEventsService::isRunning);

        String url = server.url("provisioning?username=anna&password=anna-secret");
        new ProvisioningRequest(url, new ProvisioningListener(main, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, new ProvisioningListener.ProvisioningCallback() {
            public void onError(String errorMessage) {}
            public void onUnavailableValues(Map<Integer, Map<String, String>> unavailable) {}
        }, url)).verifyCertificate();

        TextView balance = main.findViewById(R.id.balance_view);
        run(() -> balance.getText().length() > 0);
        assertEquals(View.VISIBLE, balance.getVisibility());
        assertEquals("12.50 EUR", balance.getText().toString());

        // Dialling shows the number's rate under the keypad.
        main.findViewById(R.id.floating_action_button).performClick();
        run(() -> main.getSupportFragmentManager().findFragmentByTag("dialpad") != null);
        View dialpad = main.getSupportFragmentManager().findFragmentByTag("dialpad").getView();
        ((DialpadView) dialpad.findViewById(R.id.dialpad_view)).getDigits().setText("4930123");
        ArrayList<View> rate = new ArrayList<>();
        run(() -> {
            dialpad.findViewsWithText(rate, "0.02 EUR per minute", View.FIND_VIEWS_WITH_TEXT);
            return !rate.isEmpty();
        });
        assertEquals(1, rate.size());
    }
}
