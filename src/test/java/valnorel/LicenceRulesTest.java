package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that premium features, unlock phrases and the time limit rest on: an
 * activation-bound feature without activation is blocked or warned about as 2819/2818 say, 2801 switches every feature off over 2802; the products offered
 * follow the 2402 bitmask, and a product status the server locked stays locked whatever the store
 * reports later.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceRulesTest {

    private final ConfigStore2 config = ConfigProvider.getConfigStore();

    @Test
    public void featureGatesFollowTheirFlagsWithoutActivation() {
        config.setString(2809, "true");
        ExtraFeatureTwo h264 = new ExtraFeatureTwo();
        assertTrue(h264.isEnabled());
        assertFalse(h264.isActive());
        assertFalse(h264.shouldBlock());
        assertFalse(h264.shouldShowWarning());

        config.setString(2818, "true");
        config.setString(2819, "true");
        assertTrue(new ExtraFeatureTwo().shouldBlock());
        assertTrue(new ExtraFeatureTwo().shouldShowWarning());

        // 2802 turns on a feature whose own flag is off; 2801 turns every feature off, over 2802.
        assertFalse(new ExtraFeatureOne().isEnabled());
        config.setString(2802, "true");
        assertTrue(new ExtraFeatureOne().isEnabled());
        config.setString(2801, "true");
        ExtraFeatureTwo none = new ExtraFeatureTwo();
        assertFalse(none.isEnabled());
        assertFalse(none.shouldBlock());
        assertTrue(none.shouldShowWarning());
    }

    @Test
    public void productsFollowTheBitmaskAndALockStays() {
        config.setString(2402, "5");
        List<Product> products = ProductFactory.getAvailableProducts();
        assertEquals("[codec_g729, valnorel_gold]", products.toString());
        assertTrue(ProductFactory.getSubscriptionProducts().isEmpty());
        assertThrows(IllegalArgumentException.class, () -> ProductFactory.fromSku("codec_h264"));
        assertEquals("valnorel_gold", ProductFactory.fromSku("valnorel_gold_2020").getSku());

        ProductStatus status = new SubscriptionStatus();
        status.lock();
        status.setValid();
        assertTrue(new SubscriptionStatus().isLocked());
        assertFalse(new SubscriptionStatus().isValid());
    }
}
