package valnorel;

import java.util.EnumMap;

/**
 * One CallInfo per media channel of a call, all created with the holder, so a lookup never gives
 * null. CallStateReceiver fills them; the call card, the audio quality check and the call log
 * read them.
 */
public class ChannelHolder {
    private final EnumMap<ChannelType, CallInfo> channels = new EnumMap<>(ChannelType.class);

    public ChannelHolder() {
        for (ChannelType type : ChannelType.values()) {
            channels.put(type, new CallInfo());
        }
    }

    public CallInfo getChannel(ChannelType type) {
        return channels.get(type);
    }

    /**
     * Same as getChannel, under the name the broadcast receiver uses.
     */
    public CallInfo forChannel(ChannelType type) {
        return getChannel(type);
    }

    /**
     * Same as getChannel, under the name the audio quality check uses.
     */
    public CallInfo getChannelInfo(ChannelType type) {
        return getChannel(type);
    }
}
