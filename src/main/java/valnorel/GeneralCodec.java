package valnorel;

/**
 * A row of general_codec, the app-wide codec list that new accounts start from.
 */
public class GeneralCodec extends AccountCodec {
    private final CodecTable table;

    public GeneralCodec(CodecTable table) {
        this.table = table;
    }
}
