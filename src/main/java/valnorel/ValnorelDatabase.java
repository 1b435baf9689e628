/*
 * Holds the single app-wide handle to the SQLite database and converts rows of the account, codec,
 * certificate, constant and statistics tables into objects and back. getInstance builds the one
 * instance, whose constructor opens a writable database at once. Methods guarded by isOpen return
 * an empty list, zero or false instead of querying when that flag is not set. Account writes also
 * update AccountCache after touching the table. Codec reads apply app feature checks and the
 * wideband setting on top of the stored flags, and CodecFilter then decides which codecs are
 * returned.
 */
package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;

public class ValnorelDatabase
     {
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    /**
     * Set only by open() and never cleared here; while it is false, the guarded methods skip the
     * database.
     */
    private boolean isOpen = false;

    /**
     * Exposes the raw handle; writes made through it bypass the AccountCache updates that the
     * account methods here perform.
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Created lazily by getInstance; the constructor opens the database, so the first call does
     * disk work on the calling thread.
     */
    private static ValnorelDatabase instance;

    /**
     * Uses the application-wide context from ValnorelApp and opens the database immediately, so
     * isOpen is true once construction finishes.
     */
    private ValnorelDatabase() {
        Context applicationContext = ValnorelApp.getContext();
        dbHelper = new DatabaseHelper(applicationContext);
        open();
    }

    /**
     * synchronized so that two threads cannot both see null and build two instances; if the
     * constructor throws, instance stays null and the next call tries again.
     */
    public static synchronized ValnorelDatabase getInstance() {
        if (instance == null) {
            instance = new ValnorelDatabase();
        }
        return instance;
    }

    /**
     * Returns this for chaining; when getWritableDatabase throws SQLException, isOpen is left
     * unchanged.
     */
    public ValnorelDatabase open() throws android.database.SQLException {
        database = dbHelper.getWritableDatabase();
        isOpen = true;
        return this;
    }

    public long insertAccount(Account2 account2) {
        // insertOrThrow raises SQLException on a failed insert, so the cache refresh below is
        // skipped in that case; on success rowID is the new row's id.
        long rowID = database.insertOrThrow("account", null, account2.toContentValues());
        AccountCache.getInstance().refresh();
        return rowID;
    }

    public List<Account2> getAccountList() {
        return getAccounts(null);
    }

    /**
     * selection is a raw WHERE clause with no bound arguments, and null means all rows; with no
     * ORDER BY, the rows come back in whatever order SQLite returns them.
     */
    public List<Account2> getAccounts(String selection) {
        List<Account2> accountsList = new ArrayList<Account2>();

        Cursor c = null;
        if (isOpen) {
            try {
                c = database.query("account", Account2.PROJECTION,
                        selection, null, null, null, null);

                // Walks the cursor by count rather than by the result of moveToNext; with zero
                // rows the loop never runs and an empty list is returned.
                final int count = c.getCount();
                c.moveToFirst();
                for (int i = 0; i < count; i++) {
                    Account2 acc = new Account2();
                    acc.fillFromCursor(c);

                    accountsList.add(acc);
                    c.moveToNext();
                }
                c.close();

            } catch (SQLException e) {
                DebugLog.log("ValnorelDatabase", "Exception on query get all accounts " + e);
            }
        }
        return accountsList;
    }

    /**
     * Returns null when no row has this id or the query fails; only the first matching row is
     * read.
     */
    public Account2 getAccount(long accountId) {
        Account2 acc = null;

        try {
            Cursor c = database.query("account",
                    Account2.PROJECTION, "account_id=" + accountId, null, null,
                    null, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                acc = new Account2();
                acc.fillFromCursor(c);
            }
            c.close();
        } catch (SQLException e) {
            DebugLog.log("ValnorelDatabase", "Exception on query get account " + e);
        }

        return acc;
    }

    /**
     * Returns the first account whose name matches exactly, or null; String.valueOf turns a null
     * name into the text null, so getAccountByName(null) looks for an account literally named
     * null.
     */
    public Account2 getAccountByName(String name) {
        Account2 account = null;
        try {
            // The name is bound as an argument so it is never read as SQL or as a column name
            Cursor c = database.query("account",
                    Account2.PROJECTION, "name=?", new String[]{String.valueOf(name)}, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                account = new Account2();
                account.fillFromCursor(c);
            }
            c.close();
        } catch (SQLException e) {
            DebugLog.log("ValnorelDatabase", "Exception on query get account " + e);
        }

        return account;
    }

    /**
     * Reads the first row flagged is_default = 1, or returns null when none is flagged;
     * setDefaultAccount clears the flag on all rows before setting it on one.
     */
    public Account2 getDefaultAccount() {
        Account2 acc = null;

        try {

            Cursor c = database.query("account", Account2.PROJECTION,
                    "is_default = 1", null, null, null, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                acc = new Account2();
                acc.fillFromCursor(c);
            }
            c.close();
        } catch (SQLException e) {
            DebugLog.log("ValnorelDatabase", "Exception on query get default account " + e);
        }
        return acc;
    }

    /**
     * Looks up the text of a q931_message row by its numeric code; returns null when there is no
     * such row or the projection has no cause column (getColumnIndex gives -1).
     */
    public String getCauseByCode(int code) {
        String result = null;

        try {

            Cursor c = database.query("q931_message", CauseContentValues.PROJECTION,
                    "code=" + code, null, null, null, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                int ix = c.getColumnIndex("cause");
                if (ix != -1) {
                    result = c.getString(ix);
                }
            }
            c.close();
        } catch (SQLException e) {
            DebugLog.log("ValnorelDatabase", "Exception on query get cause " + e);
        }

        return result;
    }

    /**
     * Writes every column of the account over the row with the same account_id, then refreshes the
     * cache; returns false when no row had that id, but the cache is refreshed anyway.
     */
    public boolean updateAccount(Account2 acc) {
        long rowAffected = database.update("account", acc.toContentValues(),
                "account_id=" + acc.getAccountId(), null);
        AccountCache.getInstance().refresh();
        return rowAffected > 0;
    }

    /**
     * The cache is told about the new state whenever the database is open, even when no row
     * matched accountId and the method returns false.
     */
    public boolean setAccountActive(int accountId, boolean active) {
        ContentValues args = new ContentValues();
        boolean success = false;
        if (isOpen) {
            args.put("is_active", active ? 1 : 0);
            success = (database.update("account", args, "account_id=" + accountId, null) > 0);
            AccountCache.getInstance().setAccountActive(accountId, active);
        }
        return success;
    }

    /**
     * Counts rows by fetching only the account_id column of every account; returns 0 when the
     * database is not open or the query fails.
     */
    public int countAccounts() {
        int count = 0;
        if (isOpen) {
            try {
                String columns[] = {"account_id"};
                Cursor cursor = database.query("account", columns, null, null, null, null, null);
                count = cursor.getCount();
                cursor.close();
            } catch (SQLException e) {
                DebugLog.log("ValnorelDatabase", "Exception on query count all accounts " + e);
            }
        }
        return count;
    }

    /**
     * Clears is_default on every row first and then sets it on this account, so only this account
     * ends up flagged. clearDefaultAccounts reports success only when it touched a row, so an
     * empty table gives false and the cache is left alone. The cache is still updated when the
     * account's own row no longer exists.
     */
    public boolean setDefaultAccount(Account2 acc) {

        ContentValues args = new ContentValues();

        boolean success = false;
        if (isOpen && clearDefaultAccounts()) {
            args.put("is_default", 1);
            success = (database.update("account", args,
                    "account_id=" + acc.getAccountId(), null) > 0);
            AccountCache.getInstance().setDefaultAccount(acc.getAccountId());
        }

        return success;
    }


    /**
     * Sets is_active to 0 on every account and returns true if any row changed;
     * AccountCache.deactivateAll is called either way.
     */
    public boolean deactivateAllAccounts() {
        ContentValues args = new ContentValues();
        args.put("is_active", 0);
        boolean res = database.update("account", args, null, null) > 0;
        AccountCache.getInstance().deactivateAll();
        return res;
    }

    /**
     * Example: accounts 3, 5 and 8 with 5 as default; deleting 5 first flags 3, then removes 5. If
     * 5 is the only account, MIN over no rows is NULL, account_id = NULL matches nothing, and no
     * default remains.
     */
    public boolean deleteAccount(Account2 acc) {
        if (acc.isDefault()) {
            // Hand the default flag to the remaining account with the lowest id
            ContentValues values = new ContentValues();
            values.put("is_default", 1);
            database.update("account", values,
                    "account_id= (SELECT MIN(account_id) FROM account WHERE account_id!="
                            + acc.getAccountId() + ")", null);
        }
        // The cache is refreshed whether or not a row was removed; the result is false when no row
        // had this id.
        boolean res = database.delete("account", "account_id=" + acc.getAccountId(), null) > 0;
        AccountCache.getInstance().refresh();
        return res;
    }


    /**
     * Removes every account row and refreshes the cache; returns false when the table was already
     * empty.
     */
    public boolean deleteAllAccounts() {
        boolean res = database.delete("account", null, null) > 0;
        AccountCache.getInstance().refresh();
        return res;
    }

    /**
     * Reads the AUTOINCREMENT counter that SQLite keeps in sqlite_sequence for the named table,
     * which is the largest id it has handed out; returns 0 when the table has no entry there, for
     * example before its first insert.
     */
    public long getSequence(String table) {
        Cursor c = database.query("sqlite_sequence", new String[]{"seq"}, "name = ?", new String[]{table}, null, null, null, null);

        long seq = 0;
        if (c.moveToFirst()) {
            seq = c.getLong(c.getColumnIndex("seq"));
        }
        c.close();
        return seq;
    }

    /**
     * Returns the value column of the first constant row with this key, or null when none exists
     * or the query fails; as in getAccountByName, a null key becomes the text null.
     */
    public String getConstant(String key) {
        String result = null;
        try {
            Cursor c = database.query("constant", SettingsTable.PROJECTION,
                    "key = ?", new String[]{String.valueOf(key)}, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                int ix = c.getColumnIndex("value");
                if (ix != -1) {
                    result = c.getString(ix);
                }
            }
            c.close();
        } catch (SQLException e) {
            DebugLog.log("ValnorelDatabase", "Exception on query get constant value. Key = " + key + " " + e);
        }
        return result;
    }

    /**
     * Only updates an existing row: when no constant has this key, nothing is inserted and the
     * result is false.
     */
    public boolean setConstant(String key, String value) {
        ContentValues args = new ContentValues();
        args.put("value", value);
        long res = database.update("constant", args,
                "key = ?", new String[]{String.valueOf(key)});
        return res > 0;
    }

    /**
     * For a real account id, queryCodecs returns only video rows and reads no displayName from the
     * cursor, so rows with a null displayName pass through. With accountId -1 it reads the general
     * table, which holds both types and fills displayName from codec_type, so only rows tagged
     * video_codec are kept.
     */
    public List<OrderedItem> getVideoCodecsForAccount(int accountId) {
        List<OrderedItem> codecs = new ArrayList();
        List<OrderedItem> queriedCodecs = queryCodecs(accountId, "video_codec");
        for (int i = 0; i < queriedCodecs.size(); i++) {
            if (queriedCodecs.get(i).displayName != null) {
                if (queriedCodecs.get(i).displayName.equals("video_codec")) {
                    codecs.add(queriedCodecs.get(i));
                }
            } else {
                codecs.add(queriedCodecs.get(i));
            }
        }
        return codecs;
    }

    /**
     * Same filtering with audio_codec: for accountId -1 the general table also returns video rows
     * built as audio codecs, and these are dropped here because their codec_type is video_codec.
     */
    public List<OrderedItem> getAudioCodecsForAccount(int accountId) {
        List<OrderedItem> codecs = new ArrayList();
        List<OrderedItem> queriedCodecs = queryCodecs(accountId, "audio_codec");
        for (int i = 0; i < queriedCodecs.size(); i++) {
            if (queriedCodecs.get(i).displayName != null) {
                if (queriedCodecs.get(i).displayName.equals("audio_codec")) {
                    codecs.add(queriedCodecs.get(i));
                }
            } else {
                codecs.add(queriedCodecs.get(i));
            }
        }
        return codecs;
    }

    /**
     * Keeps the general codecs whose codec_type is video_codec; getGeneralCodecs sets displayName
     * from codec_type on every row it builds.
     */
    public List<OrderedItem> getGeneralVideoCodecs() {
        List<OrderedItem> codecs = new ArrayList();
        List<OrderedItem> queriedCodecs = getGeneralCodecs();
        for (int i = 0; i < queriedCodecs.size(); i++) {
            if (queriedCodecs.get(i).displayName.equals("video_codec")) {
                codecs.add(queriedCodecs.get(i));
            }
        }
        return codecs;
    }

    /**
     * Reads the whole general_codec table in codec_order and builds one GeneralCodec per row,
     * leaving out the ones CodecFilter rejects; the list is empty when the database is not open or
     * the query fails.
     */
    public List<OrderedItem> getGeneralCodecs() {
        List<OrderedItem> codecs = new ArrayList();
        if (isOpen) {
            Cursor c = null;

            try {

                c = queryGeneralCodecCursor();

                final int count = c.getCount();
                c.moveToFirst();

                for (int i = 0; i < count; i++) {
                    AccountCodec codec = new GeneralCodec(new CodecTable());

                    codec.id = c.getInt(c.getColumnIndex("codec_id"));
                    codec.name = c.getString(c.getColumnIndex("name"));
                    codec.address = c.getString(c.getColumnIndex("enum_name"));
                    codec.isActive = (c.getInt(c.getColumnIndex("is_active")) == 1);
                    // hidden holds is_enabled == 1, and codecToValues writes it back to
                    // is_enabled.
                    codec.hidden = (c.getInt(c.getColumnIndex("is_enabled")) == 1);
                    // These must run after hidden is read, because each may overwrite it. Example:
                    // a CODEC_G722 row stored with is_enabled 0 comes out with hidden true when
                    // CodecSettings reports enabled, and false otherwise.
                    disableG729IfUnsupported(codec);
                    enableWidebandCodecIfAvailable(codec);
                    disableH264IfUnsupported(codec);

                    codec.order = c.getInt(c.getColumnIndex("codec_order"));
                    codec.sequence = c.getInt(c.getColumnIndex("codec_conf_id"));
                    codec.displayName = c.getString(c.getColumnIndex("codec_type"));
                    // Filtering happens after every field is filled, so CodecFilter sees the
                    // adjusted flags and the codec type.
                    if(CodecFilter.isAllowed(codec)) {
                        codecs.add(codec);
                    }

                    c.moveToNext();
                }
            } catch (SQLException e) {
                DebugLog.log("ValnorelDatabase", "Error occurred while get all codecs " + e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return codecs;
    }

    /**
     * Keeps the general codecs whose codec_type is audio_codec.
     */
    public List<OrderedItem> getGeneralAudioCodecs() {
        List<OrderedItem> codecs = new ArrayList();
        List<OrderedItem> queriedCodecs = getGeneralCodecs();
        for (int i = 0; i < queriedCodecs.size(); i++) {
            if (queriedCodecs.get(i).displayName.equals("audio_codec")) {
                codecs.add(queriedCodecs.get(i));
            }
        }
        return codecs;
    }

    /**
     * Returns the account's audio codecs followed by its video codecs, each group sorted by
     * codec_order.
     */
    public List<OrderedItem> getAccountCodecs(int accountId) {
        List<OrderedItem> codecs = new ArrayList();

        List<OrderedItem> audioCodecs = queryCodecs(accountId, "audio_codec");
        List<OrderedItem> videoCodecs = queryCodecs(accountId, "video_codec");

        codecs.addAll(audioCodecs);
        codecs.addAll(videoCodecs);

        return codecs;
    }

    /**
     * The caller names the table and its id column; the row whose id column equals codec.id is
     * overwritten with all seven columns from codecToValues. Returns false when no row has that
     * id.
     */
    public boolean updateCodec(AccountCodec codec, String tableName, String idColumnName) {

        boolean res = database.update(tableName, codecToValues(codec), idColumnName + "=" + codec.id, null) > 0;

        return res;
    }

    /**
     * Finds the account_codec row at a given position in the account's audio list; returns 0
     * rather than an error when no row matches, so 0 doubles as not found.
     */
    public int getAccountCodecId(int accountId, int codecOrder) {
        int accountCodecId = 0;
        try {
            Cursor c = database.query("account_codec", CodecColumns.PROJECTION,
                    "account_id=" + accountId + " AND codec_order=" + codecOrder, null, null,
                    null, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                int ix = c.getColumnIndex("account_codec_id");
                if (ix != -1) {
                    accountCodecId = c.getInt(ix);
                }
            }
            c.close();
        } catch (SQLException e) {
            DebugLog.log("ValnorelDatabase", "Exception on query get account codec " + e);
        }
        return accountCodecId;
    }

    /**
     * Same lookup against account_video_codec with the AccountCodecs projection; 0 again means no
     * match.
     */
    public int getAccountVideoCodecId(int accountId, int codecOrder) {
        int accountCodecId = 0;
        try {
            Cursor c = database.query("account_video_codec", AccountCodecs.PROJECTION,
                    "account_id=" + accountId + " AND codec_order=" + codecOrder, null, null,
                    null, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                int ix = c.getColumnIndex("account_codec_id");
                if (ix != -1) {
                    accountCodecId = c.getInt(ix);
                }
            }
            c.close();
        } catch (SQLException e) {
            DebugLog.log("ValnorelDatabase", "Exception on query get account codec " + e);
        }
        return accountCodecId;
    }

    /**
     * Each of these four setters changes one flag of one codec in general_codec and in both
     * account codec tables together; see updateCodecProperty for when they report success.
     */
    public boolean setG729Enabled(boolean enabled) {
        return setG729Property("is_enabled", enabled);
    }

    public boolean setG729Active(boolean active) {
        return setG729Property("is_active", active);
    }

    public boolean setH264Enabled(boolean enabled) {
        return setH264Property("is_enabled", enabled);
    }

    public boolean setH264Active(boolean active) {
        return setH264Property("is_active", active);
    }

    /**
     * sequence is passed on as the name of the column to set, not as a value; the IN clause lists
     * the same eight wideband codecs that enableWidebandCodecIfAvailable checks when reading.
     */
    public boolean updateWidebandCodecs(String sequence, boolean enabled) {
        return updateCodecProperty(sequence, enabled, "enum_name IN (\"CODEC_OPUS_WIDE\",\"CODEC_G722\" ,\"CODEC_G726\" ," +
                "\"CODEC_SPEEX_WIDE\" ,\"CODEC_SPEEX_ULTRA\" ,\"CODEC_OPUS_NARROW\" ,\"CODEC_OPUS_SUPER\" ,\"CODEC_OPUS_FULL\" )");
    }

    /**
     * Overwrites the call_through row of the table's account id; returns false when that account
     * has no row, since nothing is inserted.
     */
    public boolean updateCallThrough(CallThroughTable table) {
        long result = database.update("call_through", table.toContentValues(),
                "account_id=" + table.getAccountId(), null);
        return result > 0;
    }

    /**
     * Returns null when the account has no call_through row or the query fails.
     */
    public CallThroughTable getCallThrough(long accountId) {
        CallThroughTable result = null;
        try {
            Cursor c = database.query("call_through", CallThroughTable.PROJECTION,
                    "account_id=" + accountId, null, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                result = new CallThroughTable();
                result.fromCursor(c);
            }
            c.close();
        } catch (SQLException e) {
            DebugLog.log("ValnorelDatabase", "Exception on query get account call through values " + e);
        }
        return result;
    }


    /**
     * Overwrites the number_prefix row of the table's account id; nothing is inserted, so a
     * missing row gives false.
     */
    public boolean updateNumberPrefix(NumberPrefixTable table) {
        long result = database.update("number_prefix", table.toContentValues(),
                "account_id=" + table.getAccountId(), null);
        return result > 0;
    }

    /**
     * Returns null when the account has no number_prefix row or the query fails.
     */
    public NumberPrefixTable getNumberPrefix(long accountId) {
        NumberPrefixTable result = null;
        try {
            Cursor c = database.query("number_prefix", NumberPrefixTable.PROJECTION,
                    "account_id=" + accountId, null, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                result = new NumberPrefixTable();
                result.readFromCursor(c);
            }
            c.close();
        } catch (SQLException e) {
            DebugLog.log("ValnorelDatabase", "Exception on query get number prefix " + e);
        }
        return result;
    }

    /**
     * insertOrThrow raises SQLException instead of returning -1 when the row cannot be added.
     */
    public long insertCertificate(CertRecord record) {
        return database.insertOrThrow("cert_table", null, record.toContentValues());
    }

    /**
     * Reads every certificate row in the order SQLite returns them; the list is empty when the
     * database is not open or the query fails.
     */
    public List<CertRecord> getAllCertificates() {
        List<CertRecord> records = new ArrayList<>();
        if (isOpen) {
            try {
                Cursor c = database.query("cert_table", CertRecord.PROJECTION,
                        null, null, null, null, null);
                int count = c.getCount();
                c.moveToFirst();
                for (int i = 0; i < count; i++) {
                    CertRecord record = new CertRecord();
                    record.fromCursor(c);
                    records.add(record);
                    c.moveToNext();
                }
                c.close();
            } catch (SQLException e) {
                DebugLog.log("ValnorelDatabase", "Exception on query get all Certificate " + e);
            }
        }
        return records;
    }

    /**
     * execSQL runs the delete directly and returns no count, so callers cannot tell whether any
     * row existed.
     */
    public void deleteAllCertificates() {
        database.execSQL("DELETE FROM cert_table");
    }

    /**
     * Each statistics insert adds one row and returns its row id; failures surface as
     * SQLException.
     */
    public long insertNetworkStatistic(NetworkStatistics record) {
        return database.insertOrThrow("network_statistic_table", null, record.toContentValues());
    }

    public long insertRemoteNetworkStatistic(RemoteNetworkStatistics record) {
        return database.insertOrThrow("remote_network_statistics", null, record.toContentValues());
    }

    /**
     * Zeroes missed_message_count on the im_thread row with this _id; a missing thread changes
     * nothing and is not reported.
     */
    public void resetMissedMessageCount(long threadID) {
        ContentValues values = new ContentValues(1);
        values.put("missed_message_count", 0);
        database.update("im_thread",
                values,
                "_id=" + threadID, null);
    }

    public long insertSslCertData(SslCertData sslCertData) {
        return database.insertOrThrow("ssl_cert_data_table", null, sslCertData.toContentValues());
    }

    /**
     * Like deleteAllCertificates, this reports nothing about how many rows were removed.
     */
    public void deleteAllSslCertData() {
        database.execSQL("DELETE FROM ssl_cert_data_table");
    }

    /**
     * Mirrors getAllCertificates for ssl_cert_data_table, returning an empty list when the
     * database is not open or the query fails.
     */
    public List<SslCertData> getAllSslCertData() {
        List<SslCertData> sslCertDataList = new ArrayList<>();
        if (isOpen) {
            try {
                Cursor cursor = database.query("ssl_cert_data_table", SslCertData.PROJECTION,
                        null, null, null, null, null);
                int count = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    SslCertData sslCertData = new SslCertData();
                    sslCertData.fromCursor(cursor);
                    sslCertDataList.add(sslCertData);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (SQLException e) {
                DebugLog.log("ValnorelDatabase", "Exception on query get SSLCertData " + e);
            }
        }
        return sslCertDataList;
    }

    /**
     * Sets is_default to 0 on every account and returns true only when at least one row existed;
     * the cache is not touched here, and setDefaultAccount updates it afterwards.
     */
    private boolean clearDefaultAccounts() {

        ContentValues args = new ContentValues();
        boolean result = false;
        if (isOpen) {
            args.put("is_default", 0);
            long rowsAffected = database.update("account", args, null, null);
            result = rowsAffected > 0;
        }

        return result;
    }

    // An accountId of -1 reads the general codec table instead of an account's codecs
    private List<OrderedItem> queryCodecs(int accountId, String table) {
        // table picks both the source and the codec class: audio_codec gives AccountAudioCodec
        // over account_codec, and any other value gives a CodecEntry over account_video_codec.
        List<OrderedItem> codecs = new ArrayList();
        if (isOpen) {
            Cursor c = null;

            try {

                c = queryCodecCursor(accountId, table);

                final int count = c.getCount();
                c.moveToFirst();
                // Account rows carry their own account_codec_id and account_id; general rows have
                // neither, so the second branch sets id to 0 and accountId to -1 and records
                // codec_type as displayName instead.
                if (accountId != -1) {
                    for (int i = 0; i < count; i++) {
                        AccountCodec codec;

                        if (table.equals("audio_codec")) {
                            codec = new AccountAudioCodec(new CodecColumns());
                            codec.id = c.getInt(c.getColumnIndex("account_codec_id"));
                            codec.accountId = c.getInt(c.getColumnIndex("account_id"));
                            codec.name = c.getString(c.getColumnIndex("name"));
                            codec.address = c.getString(c.getColumnIndex("enum_name"));
                            codec.isActive = (c.getInt(c.getColumnIndex("is_active")) == 1);
                            codec.hidden = (c.getInt(c.getColumnIndex("is_enabled")) == 1);
                            // Audio codecs get the G729 and wideband adjustments, and video codecs
                            // get only the H264 one; each runs after hidden is read so that it can
                            // override the stored is_enabled.
                            disableG729IfUnsupported(codec);
                            enableWidebandCodecIfAvailable(codec);

                            codec.order = c.getInt(c.getColumnIndex("codec_order"));
                            codec.sequence = c.getInt(c.getColumnIndex("codec_conf_id"));
                        } else {
                            codec = new AccountCodecs().new CodecEntry();
                            codec.id = c.getInt(c.getColumnIndex("account_codec_id"));
                            codec.accountId = c.getInt(c.getColumnIndex("account_id"));
                            codec.name = c.getString(c.getColumnIndex("name"));
                            codec.address = c.getString(c.getColumnIndex("enum_name"));
                            codec.isActive = (c.getInt(c.getColumnIndex("is_active")) == 1);
                            codec.hidden = (c.getInt(c.getColumnIndex("is_enabled")) == 1);
                            disableH264IfUnsupported(codec);

                            codec.order = c.getInt(c.getColumnIndex("codec_order"));
                            codec.sequence = c.getInt(c.getColumnIndex("codec_conf_id"));
                        }
                        if(CodecFilter.isAllowed(codec)) {
                            codecs.add(codec);
                        }

                        c.moveToNext();
                    }

                } else {
                    // With -1 the cursor comes from general_codec whatever table says, so audio
                    // and video rows alike are built as the class that table selects; the callers
                    // then filter them by displayName.
                    for (int i = 0; i < count; i++) {
                        AccountCodec codec;
                        if (table.equals("audio_codec")) {
                            codec = new AccountAudioCodec(new CodecColumns());
                            codec.id = 0;
                            codec.accountId = accountId;
                            codec.name = c.getString(c.getColumnIndex("name"));
                            codec.address = c.getString(c.getColumnIndex("enum_name"));
                            codec.isActive = (c.getInt(c.getColumnIndex("is_active")) == 1);
                            codec.hidden = (c.getInt(c.getColumnIndex("is_enabled")) == 1);
                            disableG729IfUnsupported(codec);
                            enableWidebandCodecIfAvailable(codec);

                            codec.order = c.getInt(c.getColumnIndex("codec_order"));
                            codec.displayName = c.getString(c.getColumnIndex("codec_type"));
                            codec.sequence = c.getInt(c.getColumnIndex("codec_conf_id"));
                        } else {

                            codec = new AccountCodecs().new CodecEntry();
                            codec.id = 0;
                            codec.accountId = accountId;
                            codec.name = c.getString(c.getColumnIndex("name"));
                            codec.address = c.getString(c.getColumnIndex("enum_name"));
                            codec.isActive = (c.getInt(c.getColumnIndex("is_active")) == 1);
                            codec.hidden = (c.getInt(c.getColumnIndex("is_enabled")) == 1);
                            disableH264IfUnsupported(codec);
                            codec.order = c.getInt(c.getColumnIndex("codec_order"));
                            codec.displayName = c.getString(c.getColumnIndex("codec_type"));
                            codec.sequence = c.getInt(c.getColumnIndex("codec_conf_id"));

                        }
                        if(CodecFilter.isAllowed(codec)) {
                            codecs.add(codec);
                        }

                        c.moveToNext();
                    }

                }
            } catch (SQLException e) {
                DebugLog.log("ValnorelDatabase", "Error occurred while get all account codecs " + e);
            } finally {
                CursorUtils.closeCursorSafely(c);
            }
        }
        return codecs;
    }

    /**
     * Clears hidden, which holds is_enabled, on CODEC_G729 when ValnorelApp reports the primary
     * feature off; other codecs and a null address are left alone.
     */
    private void disableG729IfUnsupported(AccountCodec codec) {
        if (codec != null && codec.address != null && !ValnorelApp.getInstance().isPrimaryFeatureEnabled()) {
            if (codec.address.equals("CODEC_G729")) {
                codec.hidden = false;
            }
        }
    }

    /**
     * Same as disableG729IfUnsupported, but for CODEC_H264 and keyed on the secondary feature.
     */
    private void disableH264IfUnsupported(AccountCodec codec) {
        if (codec != null && codec.address != null && !ValnorelApp.getInstance().isSecondaryFeatureEnabled()) {
            if (codec.address.equals("CODEC_H264")) {
                codec.hidden = false;
            }
        }
    }

    /**
     * For the eight wideband codecs the stored is_enabled is ignored: hidden becomes true when a
     * new CodecSettings reports enabled and false otherwise, and any other address keeps the value
     * read. Example: CODEC_OPUS_FULL stored as 0 reads as true while the setting is on.
     */
    private void enableWidebandCodecIfAvailable(AccountCodec codec) {
        if (codec.address.equals("CODEC_OPUS_WIDE") || codec.address.equals("CODEC_G722") || codec.address.equals("CODEC_G726") ||
                codec.address.equals("CODEC_SPEEX_WIDE") || codec.address.equals("CODEC_SPEEX_ULTRA") || codec.address.equals("CODEC_OPUS_NARROW") ||
                codec.address.equals("CODEC_OPUS_SUPER") || codec.address.equals("CODEC_OPUS_FULL")) {
            codec.hidden = true;
            CodecSettings settings = new CodecSettings();
            if (!settings.isEnabled()) {
                codec.hidden = false;
            }
        }
    }

    /**
     * All three queries sort by codec_order ascending, so every codec list built from these
     * cursors is in that order.
     */
    private Cursor queryCodecCursor(int accountId, String table) {
        Cursor cursor;

        if (accountId != -1) {
            if (table.equals("audio_codec")) {
                cursor = database.query("account_codec", CodecColumns.PROJECTION,
                        "account_id = " + accountId, null, null,
                        null, "codec_order");
            } else {
                cursor = database.query("account_video_codec",
                        AccountCodecs.PROJECTION,
                        "account_id = " + accountId,
                        null, null, null, "codec_order");
            }
        } else {
            cursor = queryGeneralCodecCursor();
        }
        return cursor;
    }

    private Cursor queryGeneralCodecCursor() {
        return database.query("general_codec", CodecTable.PROJECTION,
                null, null, null, null, "codec_order");
    }

    /**
     * Builds the full column set for updateCodec; the booleans isActive and hidden go into
     * is_active and is_enabled, which SQLite stores as 1 or 0, matching the == 1 checks on read.
     */
    private ContentValues codecToValues(AccountCodec codec) {
        ContentValues values = new ContentValues();
        values.put("account_id", codec.accountId);
        values.put("name", codec.name);
        values.put("enum_name", codec.address);
        values.put("is_active", codec.isActive);
        values.put("is_enabled", codec.hidden);
        values.put("codec_order", codec.order);
        values.put("codec_conf_id", codec.sequence);

        return values;
    }

    private boolean setG729Property(String property, boolean value) {
        return updateCodecProperty(property, value, "enum_name = \"CODEC_G729\"");
    }

    /**
     * Applies one boolean column to every row that the WHERE clause in codec matches, across
     * general_codec, account_codec and account_video_codec. Success needs the general table and at
     * least one account table to change; for example, if no account table holds a matching row,
     * the general rows are still updated but the result is false.
     */
    private boolean updateCodecProperty(String property, boolean value, String codec) {
        ContentValues args = new ContentValues();
        args.put(property, value);
        long rowsAffectedGeneralCodec = database.update("general_codec", args, codec, null);
        long rowsAffectedAudioCodec = database.update("account_codec", args, codec, null);
        long rowsAffectedVideoCodec = database.update("account_video_codec",
                args, codec, null);

        return (rowsAffectedGeneralCodec > 0 && (rowsAffectedAudioCodec > 0 || rowsAffectedVideoCodec > 0));
    }

    private boolean setH264Property(String property, boolean value) {
        return updateCodecProperty(property, value, "enum_name = \"CODEC_H264\"");
    }

}
