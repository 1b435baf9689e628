/*
 * Binds one account element of an XML configuration to Java fields through Simple XML annotations;
 * with no setters or constructor arguments, the serializer fills the private fields directly.
 * Every scalar setting is kept as raw element text, so numbers, flags and mode names are never
 * parsed or checked here and callers must convert them. The stun and zrtp children bind to their
 * own classes. Every element is optional, so any getter may return null when its element is
 * absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict false, the deserializer skips any child element or attribute that no field declares
 * instead of failing the read.
 */
@Root(name = "account", strict = false)
public class AccountConfig {
    /**
     * The element name in each annotation, not the Java field name, decides the mapping, so a
     * field can be renamed without changing the XML it reads; here SIP_use_reg_event fills
     * enableUseRegEvent.
     */
    @Element(name = "SIP_use_reg_event", required = false)
    private String enableUseRegEvent;
    @Element(name = "enabled_video_fmtp", required = false)
    private String enabledVideoFmtp;
    @Element(name = "IAX2_host", required = false)
    private String iax2Host;
    /**
     * This is a separate field from reregistration_time, so the TCP value and the general value
     * can differ.
     */
    @Element(name = "reregistration_time_tcp", required = false)
    private String reregistrationTimeTcp;
    @Element(name = "SIP_keep_alive_timeout_udp", required = false)
    private String sipKeepAliveTimeoutUdp;
    /**
     * The stun child binds as a whole StunConfig object and stays null when the account has no
     * stun child, so callers of getStun must check for null before reading its members.
     */
    @Element(name = "stun", required = false)
    private StunConfig stun;
    /**
     * The zrtp child follows the same pattern: it is null when absent and otherwise a ZrtpConfig
     * holding only the enabled text.
     */
    @Element(name = "zrtp", required = false)
    private ZrtpConfig zrtp;
    @Element(name = "number_rewriting_country", required = false)
    private String numberRewritingCountry;
    @Element(name = "number_rewriting_prefix", required = false)
    private String numberRewritingPrefix;
    @Element(name = "protocol", required = false)
    private String protocol;
    @Element(name = "register_on_startup", required = false)
    private String registerOnStartup;
    @Element(name = "reregistration_mode", required = false)
    private String reregistrationMode;
    @Element(name = "reregistration_time", required = false)
    private String reregistrationTime;
    @Element(name = "SIP_auth_username", required = false)
    private String sipAuthUsername;
    @Element(name = "SIP_callerId", required = false)
    private String sipCallerId;
    @Element(name = "SIP_domain", required = false)
    private String sipDomain;
    @Element(name = "SIP_outbound_proxy", required = false)
    private String sipOutboundProxy;
    @Element(name = "SIP_srtp_mode", required = false)
    private String sipSrtpMode;
    @Element(name = "SIP_subscribe_presence", required = false)
    private String sipSubscribePresence;
    @Element(name = "SIP_transport_type", required = false)
    private String sipTransportType;
    @Element(name = "SIP_use_rport", required = false)
    private String sipUseRport;
    @Element(name = "SIP_use_rport_media", required = false)
    private String sipUseRportMedia;
    /**
     * The SIP_dtmf_style element fills the field named sopDtmfStyle, and its getter keeps that
     * spelling.
     */
    @Element(name = "SIP_dtmf_style", required = false)
    private String sopDtmfStyle;
    @Element(name = "strip_dial_chars", required = false)
    private String stripDialChars;
    @Element(name = "use_number_rewriting", required = false)
    private String useNumberRewriting;
    @Element(name = "SIP_use_preconditions", required = false)
    private String usePreconditions;
    @Element(name = "use_strip_dial_chars", required = false)
    private String useStripDialChars;
    @Element(name = "voicemail_check_extension", required = false)
    private String voicemailCheckExtension;

    /**
     * Each getter returns the stored value as read, with no default, trimming or conversion, and a
     * missing element gives null.
     */
    public String getEnableUseRegEvent() {
        return this.enableUseRegEvent;
    }

    public String getEnabledVideoFmtp() {
        return this.enabledVideoFmtp;
    }

    public String getIax2Host() {
        return this.iax2Host;
    }

    public String getNumberRewritingCountry() {
        return this.numberRewritingCountry;
    }

    public String getNumberRewritingPrefix() {
        return this.numberRewritingPrefix;
    }

    public String getProtocol() {
        return this.protocol;
    }

    public String getRegisterOnStartup() {
        return this.registerOnStartup;
    }

    public String getReregistrationMode() {
        return this.reregistrationMode;
    }

    public String getReregistrationTimeTcp() {
        return this.reregistrationTimeTcp;
    }

    public String getReregistrationTime() {
        return this.reregistrationTime;
    }

    public String getSipAuthUsername() {
        return this.sipAuthUsername;
    }

    public String getSipCallerId() {
        return this.sipCallerId;
    }

    public String getSipDomain() {
        return this.sipDomain;
    }

    public String getSipKeepAliveTimeoutUdp() {
        return this.sipKeepAliveTimeoutUdp;
    }

    public String getSipOutboundProxy() {
        return this.sipOutboundProxy;
    }

    public String getSipSrtpMode() {
        return this.sipSrtpMode;
    }

    public String getSipSubscribePresence() {
        return this.sipSubscribePresence;
    }

    public String getSipTransportType() {
        return this.sipTransportType;
    }

    public String getSipUseRport() {
        return this.sipUseRport;
    }

    public String getSipUseRportMedia() {
        return this.sipUseRportMedia;
    }

    public String getSopDtmfStyle() {
        return this.sopDtmfStyle;
    }

    public String getStripDialChars() {
        return this.stripDialChars;
    }

    public StunConfig getStun() {
        return this.stun;
    }

    public String getUseNumberRewriting() {
        return this.useNumberRewriting;
    }

    public String getUsePreconditions() {
        return this.usePreconditions;
    }

    public String getUseStripDialChars() {
        return this.useStripDialChars;
    }

    public String getVoicemailCheckExtension() {
        return this.voicemailCheckExtension;
    }

    /**
     * Returns the nested zrtp object, or null when the account element had no zrtp child.
     */
    public ZrtpConfig getZrtp() {
        return this.zrtp;
    }
}
