package valnorel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import com.valnorel.android.dialpad.DialpadView;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;
import com.we.kall.server.StandInServer;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * J22: an account provisioned with balance and rate URLs (the stand-in's user anna) shows, once
 * registered, the balance the stand-in holds for it in the drawer header, and while dialling the
 * rate of the number.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceAndRateTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ServiceController<PollEventsService> service;

    @Test
    public void provisionedAccountShowsItsBalanceAndTheDialledNumbersRate() throws Exception {
        server = StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), online);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        run(30);
        service = Robolectric.buildService(PollEventsService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);

        String url = server.url("provisioning?username=anna&password=anna-secret");
        new ProvisioningRequest(url, new ProvisioningListener(main, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, new ProvisioningListener.ProvisioningCallback() {
            public void onError(String errorMessage) {}
            public void onUnavailableValues(Map<Integer, Map<String, String>> unavailable) {}
        }, url)).verifyCertificate();

        TextView balance = main.findViewById(R.id.balance_view);
        for (int i = 0; i < 100 && balance.getText().length() == 0; i++) {
            run(1);
        }
        assertEquals(View.VISIBLE, balance.getVisibility());
        assertEquals("12.50 EUR", balance.getText().toString());

        // Dialling shows the number's rate under the keypad.
        main.findViewById(R.id.floating_action_button).performClick();
        run(10);
        View dialpad = main.getSupportFragmentManager().findFragmentByTag("dialpad").getView();
        ((DialpadView) dialpad.findViewById(R.id.dialpad_view)).getDigits().setText("4930123");
        ArrayList<View> rate = new ArrayList<>();
        for (int i = 0; i < 50 && rate.isEmpty(); i++) {
            run(1);
            dialpad.findViewsWithText(rate, "0.02 EUR per minute", View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(1, rate.size());
    }

    private static void run(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        if (service != null) {
            service.withIntent(new Intent(app, PollEventsService.class)
                    .putExtra("internal_force_stop", true)).startCommand(0, 2).destroy();
            for (int i = 0; i < 100 && PollEventsService.hasInstance(); i++) {
                Thread.sleep(100);
            }
        }
    }
}
