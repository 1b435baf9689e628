/*
 * Keeps an in-memory map of Account2 rows from a content provider, keyed by account id, plus the
 * id of the default account, and every method except size reads or writes the map while holding
 * lock. The map starts empty and is filled by loadAccounts. refresh runs it on a new low-priority
 * thread, and setAccountActive and setDefaultAccount run it inline when asked for an id the map
 * lacks. The first init call creates the one instance, and getInstance returns null until then.
 */
package valnorel;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.SparseArray;

public final class AccountCache {

    private final Object lock = new Object();


    private SparseArray<Account2> accounts;
    /**
     * -1 means no default is known. loadAccounts sets it from the last row flagged default and
     * leaves it unchanged when no row is flagged.
     */
    private int defaultAccountId = -1;
    private final ContentResolver resolver;

    private AccountCache(ContentResolver contentResolver) {
        resolver = contentResolver;
        accounts = new SparseArray<Account2>();
    }

    /**
     * Returns at once and the reload happens later on the AccountLoader thread, so reads made
     * right after this call may still see the old map.
     */
    public void refresh() {
        new AccountLoader();
    }

    public Account2 getAccount(int id) {
        synchronized (lock) {
            return accounts.get(id);
        }
    }

    public SparseArray<Account2> getAccounts() {
        synchronized (lock) {
            // Returns a copy of the internal array, taken under lock, so a later loadAccounts
            // does not change what the caller holds.
            return accounts.clone();
        }
    }

    /**
     * For an id missing from the map this reloads instead, and the flag is not applied to the
     * reloaded account.
     */
    public void setAccountActive(int id, boolean isActive) {
        synchronized (lock) {
            Account2 account = accounts.get(id);
            if (account == null) {
                loadAccounts();
                return;
            }

            account.setActive(isActive);
        }
    }

    public void deactivateAll() {
        synchronized (lock) {
            for (int i = 0; i < accounts.size(); i++) {
                int id = accounts.keyAt(i);
                Account2 account = accounts.get(id);
                account.setActive(false);
            }
        }
    }

    public void setDefaultAccount(int id) {
        synchronized (lock) {

            if (defaultAccountId != -1) {
                Account2 account = accounts.get(defaultAccountId);

                if (account != null) {
                    account.setDefault(false);
                }

            }

            Account2 defaultAccount = accounts.get(id);

            // An unknown id triggers a reload on the calling thread. Any default found by the
            // reload is overwritten with id below, unless id is still absent after the reload.
            if (defaultAccount == null) {
                loadAccounts();
                defaultAccount = accounts.get(id);
                if (defaultAccount == null) {
                    return;
                }
            }

            defaultAccount.setDefault(true);

            defaultAccountId = id;
        }
    }

    public Account2 getDefaultAccount() {
        synchronized (lock) {
            return accounts.get(defaultAccountId);
        }
    }

    public int size() {

        return accounts.size();
    }

    /**
     * Counts cached accounts whose registry entry, looked up by the same account id, is in READY
     * state; accounts with no registry entry are not counted. Three cached accounts whose entries
     * are READY, absent and another state give 1.
     */
    public int countReadyAccounts() {

        synchronized (lock) {
            AccountRegistry2 registry = AccountRegistry.getInstance();

            int count = 0;
            for (int i = 0; i < accounts.size(); i++) {
                int id = accounts.keyAt(i);
                int account_id = accounts.get(id).getAccountId();
                AccountUser account = registry.findAccountByAccountId(account_id);
                if (account != null && account.getRegistrationState().equals(RegistrationState.READY)) {
                    count++;
                }
            }

            return count;
        }
    }

    class AccountLoader implements Runnable {

        /**
         * Constructing the loader starts the load, because the constructor starts its own
         * minimum-priority thread with this as the task.
         */
        AccountLoader() {
            Thread t = new Thread(this, "AccountCache");
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }

        @Override
        public void run() {
            synchronized (lock) {
                loadAccounts();
            }
        }

    }

    /**
     * Every caller holds lock around this: run for refresh, and setAccountActive and
     * setDefaultAccount inline. The map is cleared before the cursor is read, so a null cursor
     * leaves it empty.
     */
    private void loadAccounts() {
        Cursor cursor = resolver.query(
                Account2.CONTENT_URI,
                Account2.PROJECTION,
                null, null, null);

        accounts.clear();

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Account2 account = new Account2();
                    account.fillFromCursor(cursor);
                    accounts.append(account.getAccountId(), account);

                    if (account.isDefault()) {
                        defaultAccountId = account.getAccountId();
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    private static AccountCache instance;

    /**
     * Only a call made while instance is null has any effect, so resolvers passed later are
     * ignored.
     */
    public static void init(ContentResolver cr) {

        if (instance == null) {
            instance = new AccountCache(cr);
        }
    }

    public static AccountCache getInstance() {

        return instance;
    }

}
