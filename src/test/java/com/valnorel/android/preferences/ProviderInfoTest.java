package com.valnorel.android.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.valnorel.android.ui.WebViewActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider info screen (container tag 109, which no screen of the app opens yet) shows
 * the provider's name; its rates link opens inside the app, in WebViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderInfoTest {

    @Test
    public void ratesOpenInTheWebView() {
        Application app = RuntimeEnvironment.getApplication();
        Intent info = new Intent(app, ValnorelPreferenceActivityContainer.class)
                .putExtra("PreferenceFragmentTag", 109).putExtra("provider_name", "Nordwind Telefonie")
                .putExtra("url_rates", "https://nordwind.example/rates").putExtra("url_signup", "https://nordwind.example/signup");
        ValnorelPreferenceActivityContainer screen = Robolectric.buildActivity(
                ValnorelPreferenceActivityContainer.class, info).setup().get();
        assertEquals("Nordwind Telefonie", ((TextView) screen.findViewById(R.id.provider_name)).getText().toString());

        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                screen.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.findPreference(app.getString(R.string.pref_key_url_rates)).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("https://nordwind.example/rates",
                shadowOf((WebView) page.findViewById(R.id.voip_providers_web_view)).getLastLoadedUrl());
    }
}
