/*
 * Builds a one-element list holding a single Account2 from the user's login input plus fixed
 * values read from ConfigStore2. buildAccounts gathers the hostname, password, security protocol,
 * transport and username through the private getters and hands them to AccountFactory, which
 * creates the account with the stored Context. The hostname is the user's chosen server only when
 * the "server-list" element is present and enabled.
 */
package valnorel;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AccountListBuilder {
    /**
     * Accumulates across calls: calling buildAccounts twice returns the same list holding two
     * accounts.
     */
    private final List<Account2> accountList;
    private ConfigStore2 resources;
    private Context context;
    private LoginInfo credentials;
    private LoginConfig settings;

    public AccountListBuilder(@NonNull ConfigStore2 resources,
                              @NonNull Context context,
                              @NonNull LoginInfo credentials,
                              @NonNull LoginConfig settings) {
        accountList = new ArrayList<>();

        this.resources = resources;
        this.context = context;
        this.credentials = credentials;
        this.settings = settings;
    }

    public List<Account2> buildAccounts() {
        AccountFactory accountFactory = new AccountFactory(
                getHostname(),
                getPassword(),
                getSecurity(),
                getTransport(),
                getUsername());

        Account2 account = accountFactory.buildAccount(context);

        accountList.add(account);

        return accountList;
    }

    /**
     * When the picker is missing or disabled, the string under key 201 is used and the user's
     * serverName is ignored.
     */
    private String getHostname() {
        ViewConfig serverList = settings.getElement("server-list");

        if ( serverList != null && serverList.getEnabled() ) {
            return credentials.getServerName();
        } else {
            return resources.getString(201);
        }
    }

    private String getPassword() {
        return credentials.getPassword();
    }

    private Protocol getSecurity() {
        return Protocol.fromString(resources.getString(290));
    }

    private String getUsername() {
        return credentials.getUsername();
    }

    private TransportType getTransport() {
        return TransportType.fromString(resources.getString(226));
    }

}
