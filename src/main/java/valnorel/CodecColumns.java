/*
 * Lists codec column names in a fixed order for use as a query projection.
 */
package valnorel;

public class CodecColumns {
    public static final String[] PROJECTION = {
            "account_codec_id",
            "account_id",
            "name",
            "enum_name",
            "codec_order",
            "is_enabled",
            "is_active",
            "codec_conf_id"
    };
}
