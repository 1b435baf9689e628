/*
 * Holds the eight account codec column names as a projection array, plus an inner AccountCodec
 * subclass that adds no members.
 */
package valnorel;

public class AccountCodecs {
    public static final String[] PROJECTION = {"account_codec_id", "account_id", "name", "enum_name", "codec_order", "is_enabled", "is_active", "codec_conf_id"};

    public class CodecEntry extends AccountCodec {
        public CodecEntry() {
        }
    }
}
