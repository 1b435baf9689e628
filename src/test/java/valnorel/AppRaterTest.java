package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The timing rules the rating flow rests on: the first prompt needs ten starts and five
 * days, and comes once; "later" brings the rating prompt back after seven days, once; a user who
 * opted out is no longer counted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private static final long DAY = 86400000L;
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("apprater", Context.MODE_PRIVATE);

    @Test
    public void promptsFollowStartsAndDays() {
        long now = System.currentTimeMillis();
        prefs.edit().putLong("launchcount", 8).putLong("datefirstlaunch", now - 6 * DAY).commit();
        AppRater.rateAppIfNeeded(app);
        assertFalse(prefs.getBoolean("first_prompt", false));
        prefs.edit().putLong("datefirstlaunch", now - 4 * DAY).commit();
        AppRater.rateAppIfNeeded(app);
        assertFalse(prefs.getBoolean("first_prompt", false));
        prefs.edit().putLong("datefirstlaunch", now - 5 * DAY - 1000).commit();
        AppRater.rateAppIfNeeded(app);
        assertTrue(prefs.getBoolean("first_prompt", false));
        assertEquals(11, prefs.getLong("launchcount", 0));

        prefs.edit().putBoolean("laterPressed", true).putLong("timelaterinitalized", now - 6 * DAY).commit();
        AppRater.rateAppIfNeeded(app);
        assertTrue(prefs.getBoolean("laterPressed", false));
        prefs.edit().putLong("timelaterinitalized", now - 7 * DAY - 1000).commit();
        AppRater.rateAppIfNeeded(app);
        assertFalse(prefs.getBoolean("laterPressed", false));

        prefs.edit().putBoolean("dontshowagain", true).commit();
        AppRater.rateAppIfNeeded(app);
        assertEquals(13, prefs.getLong("launchcount", 0));
    }
}
