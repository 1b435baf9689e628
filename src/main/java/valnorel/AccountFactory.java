/*
 * Builds an Account2 for a server login from a host, user name, password, protocol and transport,
 * and fills the remaining settings from numbered keys of the shared config store. The constructor
 * only stores the inputs. buildAccount fills one Account2 that the factory creates once, so
 * calling it again rewrites and returns that same object. Codecs are read from the database for
 * account id -1, and push support is decided last, from the protocol already set on the account.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

public class AccountFactory {
    private String hostname;
    private String username;
    private String password;
    private Protocol protocol;
    private TransportType transport;
    private Account2 account = new Account2();

    public AccountFactory(String hostname, String password, Protocol protocol, TransportType transportType, String username) {
        this.hostname = hostname;
        this.password = password;
        this.protocol = protocol;
        this.transport = transportType;
        this.username = username;
    }

    public Account2 buildAccount(Context context) {
        // The id -1 marks an account not yet stored; the codec lookup below uses this id, and
        // AccountRecorder replaces it with the row id after insertion.
        account.setAccountId(-1);
        account.setName(username + "@" + hostname);
        account.setUsername(username);
        account.setPassword(password);
        account.setHost(hostname);
        account.setAuthenticationUser(ConfigProvider.getConfigStore().getString(202));
        account.setContext(ConfigProvider.getConfigStore().getString(203));
        // Only IAX accounts get an empty outbound proxy; other protocols keep whatever a new
        // Account2 holds.
        if (protocol.equals(Protocol.PROTO_IAX)) {
            account.setOutboundProxy("");
        }

        ValnorelDatabase database = ValnorelDatabase.getInstance();
        List<OrderedItem> codecList = database.getAccountCodecs(account.getAccountId());

        account.setCodecList(codecList);
        account.setAccountType(protocol);
        account.setTransportType(transport.toString());
        account.setCallerId("");
        account.setCallerNumber("");

        AccountRewriteSettings rewriteSettings = new AccountRewriteSettings();
        rewriteSettings.setRewriteIncoming(ConfigProvider.getConfigStore().getBoolean(212));
        rewriteSettings.setNumberRewritingPattern(ConfigProvider.getConfigStore().getString(213));
        rewriteSettings.setRewriteOutgoing(ConfigProvider.getConfigStore().getBoolean(214));
        rewriteSettings.setNumberRewritingCountry(ConfigProvider.getConfigStore().getString(215));
        rewriteSettings.setNumberRewritingPrefix(ConfigProvider.getConfigStore().getString(216));
        account.setNumberRewritingEntry(rewriteSettings);
        account.setExtraSettings(new DialInSettings());
        account.setKeepAliveType(ConfigProvider.getConfigStore().getString(222));
        // TCP accounts take their registration expiry and keep-alive timeout from different config
        // keys than every other transport.
        if (transport.equals(TransportType.E_TRANSPORT_TCP)) {
            account.setRegistrationExpiryTime(ConfigProvider.getConfigStore().getString(221));
            account.setKeepAliveTimeOut(ConfigProvider.getConfigStore().getString(236));
        } else {
            account.setRegistrationExpiryTime(ConfigProvider.getConfigStore().getString(220));
            account.setKeepAliveTimeOut(ConfigProvider.getConfigStore().getString(237));
        }
        account.setUseRportForMedia(ConfigProvider.getConfigStore().getBoolean(233));
        account.setUseRportForSignaling(ConfigProvider.getConfigStore().getBoolean(232));
        account.setDtmfStyle(ConfigProvider.getConfigStore().getString(234));
        account.setMwiSubscription(ConfigProvider.getConfigStore().getString(235));
        account.setUseStun(ConfigProvider.getConfigStore().getString(228));
        account.setEnableOnStart(ConfigProvider.getConfigStore().getBoolean(208));
        // Must run after setAccountType, since isSipCompatible reads the type back from the
        // account.
        account.setEnablePushNotification(isSipCompatible());

        return account;
    }

    private boolean isSipCompatible() {
        // Push is offered only when push is enabled in preferences, the account is SIP, and a
        // PrivateIpValidator built on the push client allows this account; the checks
        // short-circuit left to right, so the validator is built only when the first two pass.
        boolean supportsPush = PushPreferences.isPushEnabled()
                && account.getAccountType().equals(Protocol.PROTO_SIP)
                && new PrivateIpValidator(ValnorelApp.getInstance().getPushManager().getPushClient()).isAllowed(account);

        return supportsPush;
    }

}
