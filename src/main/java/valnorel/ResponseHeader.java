package valnorel;

/**
 * One HTTP header as received, name and value. Repeated names stay separate instances.
 */
public final class ResponseHeader {
    private final String name;
    private final String value;

    public ResponseHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }
}
