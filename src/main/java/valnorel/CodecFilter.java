package valnorel;

/**
 * Config-driven filters: which codecs the lists show, which call capabilities are offered and
 * whether accounts may be added. Each feature needs both of its config keys, as in FeatureGates.
 */
public final class CodecFilter {
    private CodecFilter() {
    }

    /**
     * Audio codecs always pass. Video codecs (VP8, H.264, H.263+) pass only while video is enabled.
     */
    public static boolean isAllowed(AccountCodec codec) {
        return !isVideoCodec(codec.address) || isVideoFilterEnabled();
    }

    /**
     * Video calls: keys 1710 (enable_video) and 2310 (video).
     */
    public static boolean isVideoFilterEnabled() {
        return ConfigProvider.getConfigStore().getBoolean(1710) && ConfigProvider.getConfigStore().getBoolean(2310);
    }

    /**
     * Conference calls: keys 1704 (enable_conference_call) and 2304 (conference).
     */
    public static boolean isExtendedFilterEnabled() {
        return ConfigProvider.getConfigStore().getBoolean(1704) && ConfigProvider.getConfigStore().getBoolean(2304);
    }

    /**
     * Config key 103 (remove_account_editing) removes the add-account button of the accounts list.
     */
    public static boolean isAddAccountDisabled() {
        return ConfigProvider.getConfigStore().getBoolean(103);
    }

    /**
     * The drawer footer adds an account, so it goes with the add-account button.
     */
    public static boolean shouldHideFooter() {
        return isAddAccountDisabled();
    }

    private static boolean isVideoCodec(String address) {
        return "CODEC_VP8".equals(address) || "CODEC_H264".equals(address) || "CODEC_H263_PLUS".equals(address);
    }
}
