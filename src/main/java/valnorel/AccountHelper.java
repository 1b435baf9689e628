/*
 * Writes parts of an account's settings to the database: a codec order for one codec table, the
 * number-rewriting row and the dial-in row. saveCodecs merges a caller-supplied order into the
 * codecs already stored for the account. It matches them by sequence through takeCodec, which
 * removes each match from the stored list, so what remains afterwards is the set the new order
 * left out. Every write is keyed by the account id, so the account must already have its database
 * id.
 */
package valnorel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountHelper {
    public static void saveCodecs(String table, List<OrderedItem> newOrder, Account2 account) {
        ValnorelDatabase database = ValnorelDatabase.getInstance();

        List<OrderedItem> savedCodecs;
        int newOrderIdx = 0;
        // Any table name other than account_codec reads the video codecs.
        if (table.equals("account_codec"))
            savedCodecs = database.getAudioCodecsForAccount(account.getAccountId());
        else
            savedCodecs = database.getVideoCodecsForAccount(account.getAccountId());
        List<AccountCodec> tmpList = new ArrayList<>();

        for (int i = 0, cnt = newOrder.size(); i < cnt; i++) {
            // A sequence that matches no stored codec, or repeats one already taken, yields null
            // and is skipped.
            AccountCodec tmp = takeCodec(savedCodecs, newOrder.get(i).sequence);

            if (tmp == null) {
                continue;
            }
            tmp.order = newOrder.get(i).order;
            // Keeps the order value of the last matched item, not the largest; leftover codecs are
            // numbered on from it.
            newOrderIdx = newOrder.get(i).order;
            tmp.isActive = newOrder.get(i).isActive;
            tmpList.add(tmp);
        }

        // Whatever order values came in, the sorted codecs are stored as 1..n, so incoming values
        // 2, 5, 9 become 1, 2, 3.
        Collections.sort(tmpList);

        for (int i = 0, cnt = tmpList.size(); i < cnt; i++) {
            tmpList.get(i).order = i + 1;
            database.updateCodec(tmpList.get(i), table, "account_codec_id");
        }

        // Codecs missing from the new order are appended after it and deactivated.
        if (!savedCodecs.isEmpty()) {
            for (int i = 0, cnt = savedCodecs.size(); i < cnt; i++) {
                AccountCodec c = (AccountCodec) savedCodecs.get(i);

                // Pre-increment: if the last matched item had order 3, the leftovers get 4, 5 and
                // so on.
                c.order = (++newOrderIdx);
                c.isActive = false;
                database.updateCodec(c, table, "account_codec_id");
            }
        }
    }

    public static void saveRewriteSettings(Account2 account) {
        ValnorelDatabase database = ValnorelDatabase.getInstance();
        NumberPrefixTable numberPrefixTable = new NumberPrefixTable();
        numberPrefixTable.setAccountId(account.getAccountId());
        numberPrefixTable.setRewriteIncoming(account.getNumberRewritingEntry().isRewriteIncoming());
        numberPrefixTable.setNumberRewritingPattern(account.getNumberRewritingEntry().getNumberRewritingPattern());
        numberPrefixTable.setRewriteOutgoing(account.getNumberRewritingEntry().isRewriteOutgoing());
        numberPrefixTable.setNumberRewritingCountry(account.getNumberRewritingEntry().getNumberRewritingCountry());
        numberPrefixTable.setNumberRewritingPrefix(account.getNumberRewritingEntry().getNumberRewritingPrefix());

        database.updateNumberPrefix(numberPrefixTable);
    }

    public static void saveVoicemailSettings(Account2 account) {
        ValnorelDatabase database = ValnorelDatabase.getInstance();
        CallThroughTable ctTable = new CallThroughTable();
        DialInSettings options = account.getExtraSettings();
        ctTable.setAccountId(account.getAccountId());
        ctTable.setAccessNumber(options.getAccessNumber());
        ctTable.setEnabled(options.isEnabled());
        ctTable.setPin(options.getPin());
        ctTable.setMobileNumber(options.getMobileNumber());
        database.updateCallThrough(ctTable);
    }

    /**
     * Linear scan that casts every element to AccountCodec and removes and returns the first one
     * with the given sequence; returns null when none matches.
     */
    private static AccountCodec takeCodec(List<OrderedItem> list, int sequence) {
        AccountCodec retCodec;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (((AccountCodec) list.get(i)).sequence == sequence) {
                retCodec = (AccountCodec) list.get(i);
                list.remove(retCodec);
                return retCodec;
            }
        }
        return null;
    }
}
