package valnorel;

/**
 * A row of account_codec, an account's audio codec.
 */
public class AccountAudioCodec extends AccountCodec {
    private final CodecColumns columns;

    public AccountAudioCodec(CodecColumns columns) {
        this.columns = columns;
    }
}
