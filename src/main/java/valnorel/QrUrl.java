/*
 * Parses a provisioning QR URI into an account name and an optional password. parse checks the
 * scheme against config string 2501, splits the whole URI string on colons and takes the name from
 * the second piece. When config item 2505 is set, the name length must equal config number 2504. A
 * third piece, if present, becomes the password. Every rejection throws AccountException with the
 * same message.
 */
package valnorel;

import android.content.Context;
import android.net.Uri;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public class QrUrl {

    private String password;
    private String accountName;

    private QrUrl(Builder builder) {
        this.password = builder.password;
        this.accountName = builder.accountName;
    }

    public String getPassword() {
        return password;
    }

    public String getAccountName() {
        return accountName;
    }

    public static QrUrl parse(Uri qrUrl) throws AccountException {
        Context context = ValnorelApp.getInstance().getApplicationContext();
        Builder builder = new Builder();

        String qrProtocol = ConfigProvider.getConfigStore().getString(2501);

        if (qrUrl.getScheme() == null) {
            throw new AccountException(context.getString(R.string.toast_qr_url_not_valid));
        }

        if (!qrUrl.getScheme().equals(qrProtocol)) {
            throw new AccountException(context.getString(R.string.toast_qr_url_not_valid));
        }

        String url = qrUrl.toString();
        String[] parts = url.split(":");

        if (parts.length < 2) {
            throw new AccountException(context.getString(R.string.toast_qr_url_not_valid));
        }

        String accountName = parts[1].substring(2);

        if (ConfigProvider.getConfigStore().getBoolean(2505)
                && accountName.length() != ConfigProvider.getConfigStore().getNumber(2504).intValue()) {
            throw new AccountException(context.getString(R.string.toast_qr_url_not_valid));
        }

        builder.withAccountName(accountName);

        // Without a third piece the password stays null.
        if (parts.length > 2) {
            builder.withPassword(parts[2]);
        }

        return builder.build();
    }

    /**
     * Collects the parsed values; unset fields stay null in the built QrUrl.
     */
    public static class Builder {
        private String password;
        private String accountName;

        public Builder withPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder withAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public QrUrl build() {
            return new QrUrl(this);
        }
    }
}
