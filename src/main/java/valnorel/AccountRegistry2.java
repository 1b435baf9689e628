/*
 * Keeps an ordered list of ActionHolder entries and tracks one of them as the default. The first
 * holder added becomes the default. Removing the default hands the role to whichever holder is now
 * first, or to null once the list is empty. Lookups walk the list in insertion order, match on the
 * user id or account id of each holder's AccountUser handler, and return the first hit. The public
 * methods from add to getUserId only forward to the core methods, and clear stops each handler's
 * threads before emptying the list.
 */
package valnorel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountRegistry2 {
    /**
     * A copy-on-write list, so the view returned by getAccounts iterates over a snapshot taken
     * when iteration starts. Writes still go through the synchronized methods.
     */
    private final List<ActionHolder> accounts = new CopyOnWriteArrayList<ActionHolder>();
    /**
     * addAccount and removeAccount keep this pointing at a listed holder, or at null when the list
     * is empty. setDefaultAccount stores whatever holder it is given.
     */
    private ActionHolder defaultAccount = null;

    /**
     * Protected, so instances come from subclasses or from code in this package.
     */
    protected AccountRegistry2() {
    }

    /**
     * Returns a read-only wrapper over the live list rather than a copy, so later adds and removes
     * show through it.
     */
    public synchronized List<ActionHolder> getAccounts() {
        return Collections.unmodifiableList(accounts);
    }

    public synchronized CallState getState() {
        CallState state = CallState.IDLE;

        for (int i = 0, n = accounts.size(); i < n; ++i) {
            ActionHolder account = accounts.get(i);
        }
        return state;
    }

    /**
     * Returns false for null or for a holder already present by equals. Example: adding A then B
     * gives [A, B] with A as default, and adding A again returns false.
     */
    public synchronized boolean addAccount(ActionHolder account) {
        if (null == account || accounts.contains(account))
            return false;

        if (accounts.isEmpty()) {
            defaultAccount = account;
        }
        accounts.add(account);
        return true;
    }

    /**
     * Example: with [A, B, C] and default A, removing A leaves [B, C] with B as default. Removing
     * B instead leaves A as default. Null or unlisted holders are ignored.
     */
    public synchronized void removeAccount(ActionHolder account) {
        if (null == account || !accounts.contains(account))
            return;

        // Removal comes before the new default is chosen, so get(0) cannot return the holder being
        // removed.
        accounts.remove(account);

        if (account == defaultAccount) {
            if (accounts.isEmpty()) {
                defaultAccount = null;
            } else {
                defaultAccount = accounts.get(0);
            }
        }
    }

    public ActionHolder getDefaultAccount() {
        return defaultAccount;
    }

    protected void setDefaultAccount(ActionHolder account) {
        defaultAccount = account;
    }

    /**
     * Calls getHandler on each holder without a null check, so every holder scanned needs a
     * handler. Returns null when no user id matches.
     */
    public synchronized ActionHolder findByUserId(int userId) {
        for (int i = 0, n = accounts.size(); i < n; ++i) {
            ActionHolder account = accounts.get(i);
            if (account.getHandler().getUserId() == userId)
                return account;
        }
        return null;
    }

    public synchronized AccountUser findAccountByUserId(int userId) {
        for (int i = 0, n = accounts.size(); i < n; ++i) {
            ActionHolder account = accounts.get(i);
            if (account.getHandler().getUserId() == userId)
                return account.getHandler();
        }
        return null;
    }

    public synchronized boolean hasUserId(int userId) {
        for (int i = 0, n = accounts.size(); i < n; ++i) {
            ActionHolder account = accounts.get(i);
            if (account.getHandler().getUserId() == userId)
                return true;
        }
        return false;
    }

    /**
     * Matches on the handler's account id rather than its user id. The first match in insertion
     * order wins.
     */
    public synchronized AccountUser findAccountByAccountId(int accountId) {
        for (int i = 0, n = accounts.size(); i < n; ++i) {
            ActionHolder account = accounts.get(i);
            if (account.getHandler().getAccountId() == accountId)
                return account.getHandler();
        }
        return null;
    }

    /**
     * Returns 0 when no handler has the given account id.
     */
    public synchronized int getUserIdByAccountId(int accountId) {
        AccountUser account = findAccountByAccountId(accountId);
        if (null != account)
            return account.getUserId();
        return 0;
    }

    /*
     * The lookups below are the names the callers use for the ones above: "account id" methods
     * take Account2 ids, "user id" methods take engine user ids.
     */

    public boolean add(ActionHolder account) {
        return addAccount(account);
    }

    public void remove(ActionHolder account) {
        removeAccount(account);
    }

    public void setDefault(ActionHolder account) {
        setDefaultAccount(account);
    }

    public List<ActionHolder> getAccountHolders() {
        return getAccounts();
    }

    public ActionHolder getDefault() {
        return getDefaultAccount();
    }

    public ActionHolder getCurrent() {
        return getDefaultAccount();
    }

    public ActionHolder getActionHolder() {
        return getDefaultAccount();
    }

    public ActionHolder getDefaultPhone() {
        return getDefaultAccount();
    }

    public ActionHolder getDefaultUserEntry() {
        return getDefaultAccount();
    }

    public ActionHolder getDefaultActionHolder() {
        return getDefaultAccount();
    }

    public ActionHolder getActive() {
        return getDefaultAccount();
    }

    public ActionHolder getById(int userId) {
        return findByUserId(userId);
    }

    public ActionHolder getByUserId(int userId) {
        return findByUserId(userId);
    }

    public ActionHolder findUserEntry(int userId) {
        return findByUserId(userId);
    }

    public AccountUser findAccount(int userId) {
        return findAccountByUserId(userId);
    }

    public AccountUser getUserById(int userId) {
        return findAccountByUserId(userId);
    }

    public AccountUser getUserByUserId(int userId) {
        return findAccountByUserId(userId);
    }

    public AccountUser getByAccountId(int accountId) {
        return findAccountByAccountId(accountId);
    }

    public AccountUser getAccountUser(int accountId) {
        return findAccountByAccountId(accountId);
    }

    public AccountUser getUser(int accountId) {
        return findAccountByAccountId(accountId);
    }

    public AccountUser getUserByAccountId(int accountId) {
        return findAccountByAccountId(accountId);
    }

    public AccountUser getUserForAccount(int accountId) {
        return findAccountByAccountId(accountId);
    }

    public AccountUser getSession(int accountId) {
        return findAccountByAccountId(accountId);
    }

    public int getUserId(int accountId) {
        return getUserIdByAccountId(accountId);
    }

    /**
     * Handlers are released while the list still holds them, and only then are the list and the
     * default dropped.
     */
    public synchronized void clear() {
        releaseAccounts();
        accounts.clear();
        defaultAccount = null;
    }

    // private functions
    private synchronized void releaseAccounts() {
        for (int i = 0, n = accounts.size(); i < n; ++i) {
            ActionHolder account = accounts.get(i);
            AccountUser handler = account.getHandler();
            if (null != handler) {
                handler.clearInitThread();
                handler.stopRegisterThread();
            }
        }
    }
}
