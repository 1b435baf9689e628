package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnorel.SettingsNavigator;

/**
 * The drawer's About shows the app's name and version and the engine's library revision.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends RegisteredAccountTest {

    @Test
    public void aboutShowsTheVersions() throws Exception {
        startRegistered("kate");
        SettingsNavigator.navigateTo(launcher.get(), 5);
        Intent intent = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(About.class.getName(), intent.getComponent().getClassName());

        About about = Robolectric.buildActivity(About.class, intent).setup().get();
        String title = ((TextView) about.findViewById(R.id.about_title)).getText().toString();
        assertTrue(title, title.contains(app.getString(R.string.application_name)) && title.contains(app.versionName));
        String revision = ((TextView) about.findViewById(R.id.about_revision)).getText().toString();
        assertTrue(revision, revision.contains("1.0 (stand-in)"));
    }
}
