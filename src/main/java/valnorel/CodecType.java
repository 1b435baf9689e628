package valnorel;

/**
 * <p>Audio and video codec types. The codec tables store the constant name (enum_name).</p>

 */
public enum CodecType {
    CODEC_UNKNOWN,
    CODEC_PCMU,
    CODEC_GSM,
    CODEC_PCMA,
    CODEC_G722,
    CODEC_G726,
    CODEC_G729,
    CODEC_AMR,
    CODEC_AMR_WB,
    CODEC_iLBC_20,
    CODEC_iLBC_30,
    CODEC_SPEEX_NARROW,
    CODEC_SPEEX_WIDE,
    CODEC_SPEEX_ULTRA,
    CODEC_OPUS_NARROW,
    CODEC_OPUS_WIDE,
    CODEC_OPUS_SUPER,
    CODEC_OPUS_FULL,
    CODEC_TEL_EVENT,
    CODEC_H263_PLUS,
    CODEC_VP8,
    CODEC_H264;

    /**
     * The id is the constant name as stored in the codec tables, e.g. "CODEC_PCMU".
     */
    public static CodecType fromId(String id) {
        return Enum.valueOf(CodecType.class, id);
    }
}
