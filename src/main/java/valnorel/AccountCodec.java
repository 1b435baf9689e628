package valnorel;

/**
 * A codec row of one of the codec tables: general_codec, account_codec or account_video_codec.
 * Fields and ordering come from OrderedItem: address holds the codec's enum name, hidden the
 * is_enabled column and sequence the codec_conf_id.
 */
public abstract class AccountCodec extends OrderedItem {
}
