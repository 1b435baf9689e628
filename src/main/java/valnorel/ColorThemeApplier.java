/*
 * Applies the first theme from the colors section. The theme id is written to key 901 only when it
 * parses to a known theme id. Each of five named colors found in the theme's map is written as
 * text to its own key from 907 to 911, and missing colors leave their keys untouched.
 */
package valnorel;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class ColorThemeApplier implements SettingsSection {
    /**
     * Known theme ids, read once at construction.
     */
    private List<Integer> allowedCodes;
    private ColorsConfig themeData;
    private PropertyValidator sink;
    private Context context;

    public ColorThemeApplier(ColorsConfig themeData, PropertyValidator sink, Context context) {
        this.themeData = themeData;
        this.sink = sink;
        this.context = context;
        this.allowedCodes = ThemeUtils.getThemeIds();
    }

    @Override
    public void apply() {
        // With no colors list nothing is written; only index 0 is read, so the list must hold at
        // least one theme.
        if (this.themeData.getColors() == null) {
            return;
        }
        Theme theme = (Theme) this.themeData.getColors().get(0);
        if (isAllowedCode(theme.getThemeId())) {
            this.sink.acceptInteger(901, theme.getThemeId());
        }
        Map<String, String> colors = theme.getColors();
        if (colors != null) {
            if (colors.containsKey("foreground")) {
                this.sink.acceptString(907, colors.get("foreground"));
            }
            if (colors.containsKey("background")) {
                this.sink.acceptString(908, colors.get("background"));
            }
            if (colors.containsKey("foreground-text")) {
                this.sink.acceptString(909, colors.get("foreground-text"));
            }
            if (colors.containsKey("background-text")) {
                this.sink.acceptString(910, colors.get("background-text"));
            }
            if (colors.containsKey("highlight")) {
                this.sink.acceptString(911, colors.get("highlight"));
            }
        }
    }

    /**
     * Accepts only an id that parses as an integer found in allowedCodes: "3" passes when 3 is
     * listed, while "abc" fails parsing and returns false.
     */
    private boolean isAllowedCode(String code) {
        if (code == null) {
            return false;
        }
        if (code.isEmpty()) {
            return false;
        }
        try {
            Integer codeInt = Integer.valueOf(code);
            if (this.allowedCodes.contains(codeInt)) {
                return true;
            }
        } catch (NumberFormatException ignored) { }

        return false;
    }
}
