package valnorel;

/**
 * <p>Call channel type.</p>

 */
public enum ChannelType {
  /**
   * Only two channel kinds exist, with ordinals 0 and 1.
   */
  E_CHANNEL_AUDIO, E_CHANNEL_VIDEO
}
