package com.valnorel.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;
import com.we.kall.server.StandInServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import valnorel.ConfigProvider;
import valnorel.GoldProduct;

/**
 * The drawer's premium features list the products of 2402 with none owned; with in-app
 * purchases on (2408, as a branding does), buying Gold ends unpaid with the billing stand-in and
 * Gold stays locked. A purchase the store reports but the purchase server doesn't confirm is
 * consumed and unlocks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumFeaturesTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ConfigProvider.getConfigStore().setString(2408, "true");
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchases(BillingClient.SkuType.INAPP, null);
        server.stop();
    }

    @Test
    public void productsShowNoneOwnedAndBuyingGoldEndsUnpaid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        run(main, 30);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout_id);
        drawer.openDrawer(GravityCompat.START);
        run(main, 40);
        ListView menu = main.findViewById(R.id.navigation_list_id);
        for (int i = 0; i < menu.getCount(); i++) {
            if ("3".equals(((Map<?, ?>) menu.getItemAtPosition(i)).get("configIndex"))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        run(main, 40);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumFeaturesActivity.class.getName(), intent.getComponent().getClassName());

        PremiumFeaturesActivity premium = Robolectric.buildActivity(PremiumFeaturesActivity.class, intent).setup().get();
        waitFor(premium, "/in_app_purchase_verify.php");
        waitFor(premium, "/check_subscription.php");
        List<String> titles = new ArrayList<>();
        ListView list = premium.findViewById(R.id.catalogListView);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.catalogItemName)).getText().toString());
            Button button = row.findViewById(R.id.catalogItemPurchaseButton);
            assertTrue(titles.get(i), button.isClickable());
            if (titles.get(i).equals(app.getString(R.string.label_valnorel_gold))) {
                button.performClick();
            }
        }
        assertEquals(List.of(app.getString(R.string.push_premium_feature_title), "G.729 codec", "H.264 codec",
                app.getString(R.string.label_valnorel_gold), "Contact us"), titles);
        run(premium, 20);
        assertFalse(GoldProduct.isValid());
        assertFalse(app.isLicenseValid());
    }

    @Test
    public void purchaseTheServerDoesNotConfirmIsConsumedAndUnlocksNothing() throws Exception {
        BillingClient.setTestPurchases(BillingClient.SkuType.INAPP, Collections.singletonList(new Purchase(
                "{\"productId\":\"valnorel_gold\",\"orderId\":\"GPA.1234\",\"purchaseToken\":\"tok-gold\","
                        + "\"purchaseState\":0}", "")));
        PremiumFeaturesActivity premium = Robolectric.buildActivity(PremiumFeaturesActivity.class).setup().get();
        for (int i = 0; i < 100 && !BillingClient.newBuilder(app).build()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty(); i++) {
            run(premium, 1);
        }
        assertTrue(String.join("\n", server.received("/in_app_purchase_verify.php")).contains("order_id=GPA.1234"));
        assertTrue(BillingClient.newBuilder(app).build().queryPurchases(BillingClient.SkuType.INAPP)
                .getPurchasesList().isEmpty());
        assertFalse(GoldProduct.isValid());
        assertFalse(app.isLicenseValid());
    }

    private void waitFor(PremiumFeaturesActivity activity, String path) throws Exception {
        for (int i = 0; i < 50 && server.received(path).isEmpty(); i++) {
            run(activity, 1);
        }
        assertFalse(path, server.received(path).isEmpty());
    }

    /** Runs the main looper frame by frame and draws each frame, so the drawer animates. */
    private static void run(android.app.Activity activity, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Thread.sleep(16);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        }
    }
}
