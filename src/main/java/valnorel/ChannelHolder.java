package valnorel;

import java.util.EnumMap;

/**
 * The per-channel information of one call, one CallInfo for each channel type, created when the
 * channel is first asked for.
 */
public class ChannelHolder {

    private final EnumMap<ChannelType, CallInfo> channels = new EnumMap<>(ChannelType.class);

    public synchronized CallInfo getChannel(ChannelType type) {
        CallInfo info = channels.get(type);
        if (info == null) {
            info = new CallInfo();
            channels.put(type, info);
        }
        return info;
    }

    public CallInfo getChannelInfo(ChannelType type) {
        return getChannel(type);
    }

    public CallInfo forChannel(ChannelType type) {
        return getChannel(type);
    }
}
