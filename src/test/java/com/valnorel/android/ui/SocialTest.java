package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnorel.android.external.SocialActivity;
import com.valnorel.android.incall.RegisteredAccountTest;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.simpleframework.xml.core.Persister;

import valnorel.CompanyInfo;
import valnorel.ConfigProvider;
import valnorel.SettingsNavigator;

/**
 * The drawer's Social lists the branding's social links (1010) and opens the one tapped; its
 * Translate asks for help and opens the translation site.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends RegisteredAccountTest {

    @Test
    public void socialLinksAndTranslation() throws Exception {
        startRegistered("lena");
        // The links as a branding's company info gives them (its icon files are not shipped here).
        CompanyInfo branding = new Persister().read(CompanyInfo.class, "<company-info><social-links>"
                + "<item><name>Forum</name><icon>social/forum.png</icon><url>https://forum.kall.example/</url></item>"
                + "<item><name>News</name><icon>social/news.png</icon><url>https://news.kall.example/</url></item></social-links></company-info>");
        ConfigProvider.getConfigStore().setValue(1010, branding.getSocialLinks().getItems());

        SettingsNavigator.navigateTo(launcher.get(), 4);
        Intent intent = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(SocialActivity.class.getName(), intent.getComponent().getClassName());
        SocialActivity social = Robolectric.buildActivity(SocialActivity.class, intent).setup().get();
        RecyclerView list = social.findViewById(R.id.social_list_view);
        assertEquals(2, list.getChildCount());
        View news = find(list, "News");
        news.performClick();
        Intent opened = shadowOf(social).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.kall.example/", opened.getDataString());

        SettingsNavigator.navigateTo(launcher.get(), 15);
        run(1);
        assertEquals(app.getString(R.string.translation_dialog_text), ((TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.posButton).performClick();
        assertEquals("https://translate.softphone.example",
                shadowOf(launcher.get()).getNextStartedActivity().getDataString());
    }
}
