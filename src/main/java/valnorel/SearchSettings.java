package valnorel;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * How contact search reads names: the keypad letter map for dialed digits, and which name order
 * the contacts display order preference asks for (1 given name first, 2 family name first).
 */
public final class SearchSettings {

    private final int displayOrder;

    private SearchSettings(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * The settings as the preferences stand now; config entry 1202 is the display order default.
     */
    public static SearchSettings getCurrent() {
        ValnorelApp app = ValnorelApp.getInstance();
        String value = app.getPreferences().getString(app.getString(R.string.pref_key_contacts_display_order),
                ConfigProvider.getConfigStore().getString(1202));
        int order;
        try {
            order = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            order = 1;
        }
        return new SearchSettings(order);
    }

    public boolean isAlternativeNameOrder() {
        return displayOrder == 2;
    }

    public char[] getDialMap() {
        return SearchQuery.DEFAULT_DIAL_MAP;
    }
}
