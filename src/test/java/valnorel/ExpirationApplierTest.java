package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

/** The application config's expiration date becomes the limited-version keys 1801/1802. */
@RunWith(RobolectricTestRunner.class)
public class ExpirationApplierTest {

    private static ApplicationConfig parse(String xml) throws Exception {
        return new Persister().read(ApplicationConfig.class, xml);
    }

    @Test
    public void expirationDateTurnsTheLimitedVersionOn() throws Exception {
        ConfigStore2 store = ConfigStore.getInstance();
        List<Integer> rejected = new ArrayList<>();
        new ExpirationApplier(parse("<application><expiration-date>20991231</expiration-date>"
                + "<start-with-android>true</start-with-android></application>"),
                new PropertyValidator(store, rejected), null).apply();

        assertEquals("20991231", store.getString(1802));
        assertTrue(store.getBoolean(1801));
        assertTrue(store.getBoolean(302));
        assertTrue(rejected.contains(1002));
    }

    @Test
    public void noExpirationDateKeepsTheLimitedVersionOff() throws Exception {
        ConfigStore2 store = ConfigStore.getInstance();
        List<Integer> rejected = new ArrayList<>();
        new ExpirationApplier(parse("<application/>"), new PropertyValidator(store, rejected), null)
                .apply();

        assertFalse(store.getBoolean(1801));
        assertTrue(rejected.contains(1802));
    }
}
