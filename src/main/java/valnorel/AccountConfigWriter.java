/*
 * Copies one account's fields into numbered settings keys through a PropertyValidator, and apply
 * does all of the work. Plain fields go straight to acceptString, acceptBoolean, acceptInteger or
 * acceptPort. Text fields that name a mode (SRTP, re-registration, transport, STUN and DTMF style)
 * are matched case-insensitively and turned into enum names. A null or unmatched mode calls
 * rejectKey for that key instead of writing it. The protocol string is read twice: once as a name
 * for key 290, and once as an enum that picks which host field fills key 201.
 */
package valnorel;

import android.content.Context;

public class AccountConfigWriter implements SettingsSection {

    /**
     * Source of every value written. Most text getters are null-checked before case matching, so a
     * missing value falls through to the default branch.
     */
    private final AccountConfig account;
    private final Context context;
    /**
     * Takes each key and value. rejectKey is its other entry point, used when a value cannot be
     * mapped.
     */
    private final PropertyValidator writer;

    public AccountConfigWriter(AccountConfig account,
                               PropertyValidator writer,
                               Context context) {
        this.account = account;
        this.context = context;
        this.writer = writer;
    }

    @Override
    public void apply() {
        // Key 290 gets the enum's name, not the raw text. For example, "sip" or "SIP" gives
        // PROTO_SIP's string, and null or "h323" gives PROTO_UNKNOWN's.
        writer.acceptString(290,
                toProtocolName(account.getProtocol()));

        // Same lookup as toProtocolName, but kept as an enum so it can choose the host source for
        // key 201.
        Protocol protocol = toProtocol(account.getProtocol());

        // SIP takes the SIP domain and IAX the IAX2 host. For an unknown protocol, key 201 is
        // neither accepted nor rejected.
        if (protocol.equals(Protocol.PROTO_SIP)) {
            writer.acceptString(201, account.getSipDomain());
        } else if (protocol.equals(Protocol.PROTO_IAX)) {
            writer.acceptString(201, account.getIax2Host());
        }

        // These keys are written whatever the protocol, even when key 201 was skipped.
        writer.acceptString(202, account.getSipAuthUsername());
        writer.acceptString(203, account.getSipOutboundProxy());
        writer.acceptString(204, account.getSipCallerId());
        writer.acceptString(205,
                account.getVoicemailCheckExtension());
        writer.acceptBoolean(207,
                account.getSipSubscribePresence());

        writer.acceptBoolean(208, account.getRegisterOnStartup());


        // getZrtp() is dereferenced without a check, so the account must carry a ZRTP section.
        writer.acceptBoolean(210, account.getZrtp().getEnabled());

        String enableSrtpVal;
        // A null mode becomes "" and lands in default. "none" (any case) writes the string "false"
        // and "sdes" writes "true". Anything else rejects key 211, and the null marker then skips
        // the write, so the key gets exactly one call.
        switch (account.getSipSrtpMode() != null
                ? account.getSipSrtpMode().toLowerCase()
                : "") {
            case "none":
                enableSrtpVal = "false";
                break;
            case "sdes":
                enableSrtpVal = "true";
                break;
            default: //Srtp enable/disable should not be changed
                writer.rejectKey(211);
                enableSrtpVal = null;
        }
        if (enableSrtpVal != null) {
            writer.acceptString(211, enableSrtpVal);
        }

        writer.acceptBoolean(212,
                account.getUseStripDialChars());
        writer.acceptString(213, account.getStripDialChars());

        writer.acceptBoolean(214,
                account.getUseNumberRewriting());
        writer.acceptString(215,
                account.getNumberRewritingCountry());

        writer.acceptString(216,
                account.getNumberRewritingPrefix());

        writer.acceptBoolean(217,
                account.getUsePreconditions());
        writer.acceptBoolean(218,
                account.getEnableUseRegEvent());
        writer.acceptBoolean(219,
                account.getEnabledVideoFmtp());

        writer.acceptInteger(221,
                account.getReregistrationTimeTcp());

        writer.acceptInteger(220,
                account.getReregistrationTime());

        // "custom", "default" and "disabled" (any case) map to USE_CUSTOM, USE_DEFAULT and NO for
        // key 222. For example, "Disabled" lowercases to "disabled" and writes NO's name. Null or
        // other values reject the key.
        switch (account.getReregistrationMode() != null
                ? account.getReregistrationMode().toLowerCase()
                : "") {
            case "custom":
                writer.acceptString(222,
                        ReregistrationMode.USE_CUSTOM.toString());
                break;
            case "default":
                writer.acceptString(222,
                        ReregistrationMode.USE_DEFAULT.toString());
                break;
            case "disabled":
                writer.acceptString(222,
                        ReregistrationMode.NO.toString());
                break;
            default:
                writer.rejectKey(222);
        }

        // Matched upper-cased, so "tls" writes E_TRANSPORT_TLS's name for key 226. Null or unknown
        // transports reject the key.
        switch (account.getSipTransportType() != null
                ? account.getSipTransportType().toUpperCase()
                : "") {
            case "TCP":
                writer.acceptString(226,
                        TransportType.E_TRANSPORT_TCP.toString());
                break;
            case "UDP":
                writer.acceptString(226,
                        TransportType.E_TRANSPORT_UDP.toString());
                break;
            case "TLS":
                writer.acceptString(226,
                        TransportType.E_TRANSPORT_TLS.toString());
                break;
            default:
                writer.rejectKey(226);
        }

        // A missing STUN section is replaced by a default StunConfig, so keys 228 to 231 are still
        // written, from its defaults.
        StunConfig stunConfig = account.getStun();
        if (stunConfig == null) {
            stunConfig = new StunConfig();
        }

        // Unlike the other switches this has no null guard, so it relies on getUseStun returning a
        // non-null string. The same custom/default/disabled mapping as re-registration applies to
        // key 228.
        switch (stunConfig.getUseStun().toLowerCase()) {
            case "custom":
                writer.acceptString(228,
                        StunMode.USE_CUSTOM.toString());
                break;
            case "default":
                writer.acceptString(228,
                        StunMode.USE_DEFAULT.toString());
                break;
            case "disabled":
                writer.acceptString(228,
                        StunMode.NO.toString());
                break;
            default:
                writer.rejectKey(228);
        }

        writer.acceptString(229, stunConfig.getStunHost());
        // Key 230 is the only value sent through acceptPort. The other numbers use acceptInteger.
        writer.acceptPort(230, stunConfig.getStunPort());
        writer.acceptInteger(231,
                stunConfig.getStunRefreshPeriod());

        writer.acceptBoolean(232, account.getSipUseRport());
        writer.acceptBoolean(233, account.getSipUseRportMedia());
        // For example, "rfc_2833" upper-cases to RFC_2833 and writes E_DTMF_MEDIA_OUTBAND.
        // SIP_INFO_ASCII picks the symbolic signalling mode and SIP_INFO_NUMERIC the plain
        // signalling one. Null or other styles reject key 234.
        switch (account.getSopDtmfStyle() != null
                ? account.getSopDtmfStyle().toUpperCase()
                : "") {
            case "DISABLED":
                writer.acceptString(234,
                        DtmfMode.E_DTMF_DISABLE.toString());
                break;
            case "INBAND":
                writer.acceptString(234,
                        DtmfMode.E_DTMF_MEDIA_INBAND.toString());
                break;
            case "RFC_2833":
                writer.acceptString(234,
                        DtmfMode.E_DTMF_MEDIA_OUTBAND.toString());
                break;
            case "SIP_INFO_ASCII":
                writer.acceptString(
                        234,
                        DtmfMode.E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC.toString());
                break;
            case "SIP_INFO_NUMERIC":
                writer.acceptString(
                        234,
                        DtmfMode.E_DTMF_SIGNALLING_OUTBAND.toString());
                break;
            default:
                writer.rejectKey(234);
        }

        writer.acceptInteger(236,
                account.getSipKeepAliveTimeoutUdp());
        writer.acceptInteger(237,
                account.getSipKeepAliveTimeoutUdp());
    }

    /**
     * Returns the enum's toString rather than the input, so "Iax2" and "IAX2" both give
     * PROTO_IAX's name. Null and unrecognised names give PROTO_UNKNOWN's.
     */
    private String toProtocolName(String protocol) {
        if (protocol == null) {
            return Protocol.PROTO_UNKNOWN.toString();
        }
        if (protocol.equalsIgnoreCase("SIP")) {
            return Protocol.PROTO_SIP.toString();
        } else if (protocol.equalsIgnoreCase("IAX2")) {
            return Protocol.PROTO_IAX.toString();
        }
        return Protocol.PROTO_UNKNOWN.toString();
    }

    /**
     * Matches the same names as toProtocolName after lower-casing. Null input gives PROTO_UNKNOWN.
     */
    private Protocol toProtocol(String protocol) {
        switch (protocol != null ? protocol.toLowerCase() : "") {
            case "sip":
                return Protocol.PROTO_SIP;
            case "iax2":
                return Protocol.PROTO_IAX;
        }
        return Protocol.PROTO_UNKNOWN;
    }
}
