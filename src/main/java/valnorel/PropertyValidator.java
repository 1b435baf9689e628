/*
 * Checks string or object values per key, then either writes them to a ConfigStore2 or appends the
 * key to a rejection list supplied by the caller. Each accept method does exactly one of the two,
 * and values that pass are stored unchanged.
 */
package valnorel;

import java.util.List;

public final class PropertyValidator {

    private final ConfigStore2 sink;
    private final List<Integer> rejectedKeys;

    public PropertyValidator(ConfigStore2 sink, List<Integer> rejectedKeys) {
        this.sink = sink;
        this.rejectedKeys = rejectedKeys;
    }

    public ConfigStore2 getSink() {
        return sink;
    }

    public void rejectKey(int key) {
        rejectedKeys.add(key);
    }

    /**
     * Parsing only validates, and the original text is stored, so "42" is written as "42"; "4.2",
     * null and "3000000000", which overflows int, are rejected.
     */
    public void acceptInteger(int key, String value) {
        try {
            Integer.parseInt(value);
        } catch (NumberFormatException e) {
            rejectedKeys.add(key);
            return;
        }
        sink.setString(key, value);
    }

    // Accepts only ports above the privileged range.
    public void acceptPort(int key, String value) {
        // isInteger runs first, so text that would make Integer.valueOf throw never reaches it;
        // "5060" is stored, while "1024" and "65536" are rejected.
        if ((isInteger(value) && Integer.valueOf(value) < 65536 && Integer.valueOf(value) > 1024)) {
            sink.setString(key, value);
        }else {
            rejectedKeys.add(key);
        }
    }

    private boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public void acceptBoolean(int key, String value) {
        // Either letter case passes and the value is stored as given, so "TRUE" is written
        // unchanged, while "yes" or "1" is rejected.
        if (value == null || (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))) {
            rejectedKeys.add(key);
        } else {
            sink.setString(key, value);
        }
    }

    public void acceptString(int key, String value) {
        if (value == null) {
            rejectedKeys.add(key);
        } else {
            sink.setString(key, value);
        }
    }

    public void acceptObject(int key, Object value) {
        if (value == null) {
            rejectedKeys.add(key);
        } else {
            sink.setValue(key, value);
        }
    }
}
