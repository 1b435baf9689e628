/*
 * Brings the app's SQLite schema forward from an older version by running numbered steps in
 * `upgrade`, each guarded by a test on `oldVersion`, so one call applies every newer step in
 * ascending order. Steps add columns, rebuild the account and number_prefix tables by copying
 * rows, seed codec rows, and recreate the account insert trigger after account columns change. The
 * static `schemaVersion` is set at the start of `upgrade` and read by `defaultCodecs` and the
 * per-codec builders, so the codec rows they return match the schema being upgraded. Two helpers
 * hold larger steps (`createBaseTables`, `migrateNumberPrefixes`), and two string checks select
 * number_prefix rows whose characters_to_strip gets a leading space.
 */
package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DatabaseMigrator {

    /**
     * The `oldVersion` passed to the latest `upgrade` call, and 0 until `upgrade` runs. Because it
     * is static, a later `defaultCodecs` call still sees the value from the last upgrade. The
     * builders treat 0 and values of 14 or more alike, adding codec_type and the video codecs.
     */
    private static int schemaVersion = 0;

    /**
     * Creates nothing: this method issues no statements, so all tables come from the steps in
     * `upgrade`.
     */
    public static void onCreate(SQLiteDatabase db) {
    }

    /**
     * Steps are cumulative and ordered: a database at version 10 runs every block guarded by
     * `oldVersion < 11` and above, in source order. Later blocks rely on tables and columns that
     * earlier blocks in the same call have made.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context) {
        // Keep the schema version so the codec defining methods can return different things
        // based on oldVersion.
        schemaVersion = oldVersion;
        // Every `ALTER TABLE ... ADD COLUMN` here fails if the column already exists, so each step
        // must run at most once per database.
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE account ADD COLUMN balance_url VARCHAR(256)");

            db.execSQL("ALTER TABLE account ADD COLUMN rate_url VARCHAR(256)");

        }
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE account ADD COLUMN ringtone_url VARCHAR(256)");

        }

        // Step 7 gives the six codecs then present a codec_conf_id, in both the general and the
        // per-account codec table, matched by name.
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE general_codec ADD COLUMN codec_conf_id INTEGER");

            db.execSQL("ALTER TABLE account_codec ADD COLUMN codec_conf_id INTEGER");

            db.execSQL("UPDATE general_codec SET codec_conf_id = 24 WHERE name = 'Speex' ");

            db.execSQL("UPDATE general_codec SET codec_conf_id = 1 WHERE name = 'GSM' ");

            db.execSQL("UPDATE general_codec SET codec_conf_id = 0 WHERE name = 'uLaw' ");

            db.execSQL("UPDATE general_codec SET codec_conf_id = 6 WHERE name = 'aLaw' ");

            db.execSQL("UPDATE general_codec SET codec_conf_id = 27 WHERE name = 'iLBC30' ");

            db.execSQL("UPDATE general_codec SET codec_conf_id = 16 WHERE name = 'g729' ");

            db.execSQL("UPDATE account_codec SET codec_conf_id = 24 WHERE name = 'Speex' ");

            db.execSQL("UPDATE account_codec SET codec_conf_id = 1 WHERE name = 'GSM' ");

            db.execSQL("UPDATE account_codec SET codec_conf_id = 0 WHERE name = 'uLaw' ");

            db.execSQL("UPDATE account_codec SET codec_conf_id = 6 WHERE name = 'aLaw' ");

            db.execSQL("UPDATE account_codec SET codec_conf_id = 27 WHERE name = 'iLBC30' ");

            db.execSQL("UPDATE account_codec SET codec_conf_id = 16 WHERE name = 'g729' ");

            // Replaces account_insert_tgr with `Account2.CREATE_TRIGGER_SQL`. In SQLite, DROP
            // TRIGGER without IF EXISTS fails when the trigger is absent, so this relies on the
            // trigger existing at this point.
            db.execSQL("DROP TRIGGER account_insert_tgr");
            //recreate account insert trigger
            db.execSQL(Account2.CREATE_TRIGGER_SQL);
        }

        // Messaging tables are migrated in this order: contacts first, then conversations, then IM
        // threads.
        if (oldVersion < 8) {
            MessagingContract.ContactMigration.migrate(db);
            MessagingContract.ConversationTable.migrate(db);
            MessagingContract.ImThreadMigration.migrate(db);
        }

        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE account ADD COLUMN international_prefix VARCHAR(256)"
            );

            db.execSQL("ALTER TABLE account ADD COLUMN national_prefix VARCHAR(256)"
            );
        }

        if (oldVersion < 10) {
            db.execSQL("ALTER TABLE account ADD COLUMN customer_sid VARCHAR(256)");
        }

        if (oldVersion < 11) {
            // `schemaVersion` is below 11 here, so the list has 14 audio codecs, no video codecs
            // and no codec_type. That matches general_codec, which gains codec_type only in step
            // 14.
            List<ContentValues> cv = defaultCodecs();

            int newCodecsSize = cv.size();
            // These are the six conf ids set in step 7 (uLaw 0, GSM 1, aLaw 6, g729 16, Speex 24,
            // iLBC30 27). The remaining default codecs are inserted: conf ids 35, 7, 34, 29, 25,
            // 26, 36 and 37.
            Set<Integer> existingCodes = new HashSet<>(Arrays.asList(0, 1, 6, 16, 24, 27));

            Cursor cursor = db.query("account", new String[]{"account_id"},
                    null, null, null, null, null);

            // The row count is read once and reused for every new codec, with the cursor rewound
            // before each pass.
            int existingAccounts = cursor.getCount();

            for (int i = 0; i < newCodecsSize; i++) {
                ContentValues codecCV = cv.get(i);
                int codecConfId = codecCV.getAsInteger("codec_conf_id");

                // Opus wide (conf id 35) and g722 (conf id 7) come from the list with orders 1 and
                // 2. Here they become 7 and 8. All other new codecs keep the order they have in
                // the list.
                if (codecConfId == 35) {
                    codecCV.put("codec_order", 7);
                }
                if (codecConfId == 7) {
                    codecCV.put("codec_order", 8);
                }

                // skip the codecs which are already in the db
                if (existingCodes.contains(codecConfId)) {
                    continue;
                }

                // The general row is inserted before `account_id` is put into the same
                // `ContentValues`, so general_codec never gets an account_id value.
                db.insert("general_codec", null, codecCV);

                if (existingAccounts > 0) {
                    // Rewinds the cursor so each new codec is copied to every account. The same
                    // `codecCV` is reused, with its account_id overwritten on each pass.
                    cursor.moveToFirst();
                    for (int j = 0; j < existingAccounts; j++) {
                        int accountColumnIdx = cursor.getColumnIndex("account_id");
                        if (accountColumnIdx != -1) {
                            int accountId = (int) cursor.getInt(accountColumnIdx);
                            codecCV.put("account_id", accountId);
                            db.insert("account_codec", null, codecCV);
                        }
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        }
        if (oldVersion < 12) {
            CallStatisticsTable.createTable(db);
        }
        if (oldVersion < 13) {
            String[] newCols = {"account_id", "name",
                    "username", "password", "host",
                    "authentication_user", "outbound_proxy",
                    "caller_id", "caller_number", "context",
                    "type", "use_specific_codec_setup",
                    "is_active", "is_default", "enable_on_start",
                    "registration_expiry_time", "transport_type",
                    "use_stun", "stun_server", "stun_port",
                    "stun_refresh_period", "use_rport_for_signaling",
                    "use_rport_for_media", "dtmf_style",
                    "balance_url", "rate_url",
                    "ringtone_url", "customer_sid"};
            // `Arrays.toString` gives "[account_id, name, ...]". Removing the brackets leaves
            // "account_id, name, ...", which is used as the column list in both the INSERT and the
            // SELECT.
            String columns = Arrays.toString(newCols).replace("[", "").replace("]", "");
            // SQLite cannot drop a column, so the account table is rebuilt instead. Columns
            // missing from `newCols`, such as international_prefix and national_prefix from step
            // 9, stay in account_old and disappear when it is dropped.
            db.execSQL("ALTER TABLE account RENAME TO account_old;");
            db.execSQL("CREATE TABLE IF NOT EXISTS account ( account_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,name VARCHAR(128),username VARCHAR(128),password VARCHAR(128),host VARCHAR(128),authentication_user VARCHAR(128),outbound_proxy VARCHAR(128),caller_id VARCHAR(128),caller_number VARCHAR(128),context VARCHAR(128),type VARCHAR(64),use_specific_codec_setup INTEGER NOT NULL DEFAULT 0,is_active INTEGER NOT NULL DEFAULT 0,is_default INTEGER NOT NULL DEFAULT 0,enable_on_start INTEGER NOT NULL,registration_expiry_time VARCHAR(16),transport_type VARCHAR(16),use_stun VARCHAR(16),stun_server VARCHAR(128),stun_port VARCHAR(5),stun_refresh_period VARCHAR(32),use_rport_for_signaling INTEGER NOT NULL,use_rport_for_media INTEGER NOT NULL,dtmf_style VARCHAR(32),balance_url VARCHAR(256),rate_url VARCHAR(256),ringtone_url VARCHAR(256),customer_sid VARCHAR(256) );");
            // Copies only the listed columns, by name, so existing account_id values are kept. The
            // number_prefix rows below are linked by account_id, so they still point at the right
            // accounts.
            db.execSQL("INSERT INTO account(" + columns + ") SELECT " + columns
                    + " FROM account_old;");
            // Dropping the old table also drops any trigger attached to it. That is why this step
            // ends by creating the trigger without dropping it first.
            db.execSQL("DROP TABLE account_old;");

            // add phone number prefix
            NumberPrefixTable.createTable(db);

            // add default values to the number prefix table
            Cursor accounts = db.query("account", newCols, null, null, null, null,
                    null);
            // With zero accounts the loop body never runs, and `moveToFirst` returning false does
            // no harm.
            int accountCount = accounts.getCount();
            accounts.moveToFirst();
            for (int i = 0; i < accountCount; i++) {
                Account2 account = new Account2();
                // `fillFromCursor` reads the columns of the current row, so the cursor must have
                // been moved to that row first.
                account.fillFromCursor(accounts);

                int accountId = account.getAccountId();

                // Each account gets one number_prefix row, with stripping and rewriting off. The
                // country comes from the device and the rewriting prefix is "+".
                ContentValues accountPrefix = new ContentValues();
                accountPrefix.put("account_id", accountId);

                accountPrefix.put("enable_strip_dial_characters", "0");
                // Plain values: the quoted forms are SQL literals for the insert trigger.
                accountPrefix.put("characters_to_strip",
                        ConfigProvider.getConfigStore().getString(213));

                accountPrefix.put("enablen_number_rewriting", "0");
                accountPrefix.put("number_routing_country",
                        DeviceUtils.getCountryIso());
                accountPrefix.put("number_rewriting_prefix", "+");
                db.insert("number_prefix", null, accountPrefix);

                accounts.moveToNext();
            }
            accounts.close();
            // Recreated without a DROP, because the trigger went away with account_old above.
            db.execSQL(Account2.CREATE_TRIGGER_SQL);
        }
        if (oldVersion < 14) {
            final String[] accountCols = {"account_id", "name",
                    "username", "password", "host",
                    "authentication_user", "outbound_proxy",
                    "caller_id", "caller_number", "context",
                    "type", "use_specific_codec_setup",
                    "is_active", "is_default", "enable_on_start",
                    "registration_expiry_time", "transport_type",
                    "use_stun", "stun_server", "stun_port",
                    "stun_refresh_period", "use_rport_for_signaling",
                    "use_rport_for_media", "dtmf_style",
                    "balance_url", "rate_url",
                    "ringtone_url", "customer_sid",
                    "use_zrtp"};

            CertRecord.createTable(db);

            // Must run before the query below, since `accountCols` lists use_zrtp and the query
            // needs that column to exist.
            db.execSQL("ALTER TABLE account ADD COLUMN use_zrtp INTEGER NOT NULL DEFAULT 0");

            db.execSQL("ALTER TABLE general_codec ADD COLUMN codec_type VARCHAR(128)");

            // Marks every existing row as an audio codec before the video rows are inserted
            // further down, so those rows keep 'video_codec'.
            db.execSQL("UPDATE general_codec SET codec_type = 'audio_codec'");

            // Per-account video codec table. is_active and is_enabled default to 1, so any row
            // that does not set them is active and enabled.
            db.execSQL("CREATE TABLE IF NOT EXISTS account_video_codec ( account_codec_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,account_id INTEGER NOT NULL,name VARCHAR(128) NOT NULL,enum_name VARCHAR(128) NOT NULL,codec_order INTEGER NOT NULL,is_active INTEGER NOT NULL DEFAULT 1,is_enabled INTEGER NOT NULL DEFAULT 1,codec_conf_id INTEGER );");

            Cursor accounts = db.query("account", accountCols, null, null, null,
                    null, null);
            int accountCount = accounts.getCount();
            accounts.moveToFirst();
            for (int i = 0; i < accountCount; i++) {
                Account2 account = new Account2();
                account.fillFromCursor(accounts);

                int accountId = account.getAccountId();

                // VP8 relies on the column defaults, so it is active and enabled. H.264 below sets
                // both flags to 0, so it starts switched off.
                ContentValues vp8AccountValues = new ContentValues();

                vp8AccountValues.put("account_id", accountId);
                vp8AccountValues.put("name", "VP8");
                vp8AccountValues.put("enum_name", "CODEC_VP8");
                vp8AccountValues.put("codec_conf_id", 31);
                vp8AccountValues.put("codec_order", 1);

                db.insert("account_video_codec", null, vp8AccountValues);

                ContentValues h246AccountValues = new ContentValues();

                h246AccountValues.put("account_id", accountId);
                h246AccountValues.put("name", "H.264");
                h246AccountValues.put("enum_name", "CODEC_H264");
                h246AccountValues.put("codec_conf_id", 32);
                h246AccountValues.put("codec_order", 2);
                h246AccountValues.put("is_active", 0);
                h246AccountValues.put("is_enabled", 0);

                db.insert("account_video_codec", null, h246AccountValues);

                accounts.moveToNext();
            }
            accounts.close();

            // Matching general rows for the two video codecs, with the same conf ids and orders as
            // the per-account rows (VP8 31 at order 1, H.264 32 at order 2).
            ContentValues vp8Values = new ContentValues();

            vp8Values.put("name", "VP8");
            vp8Values.put("enum_name", "CODEC_VP8");
            vp8Values.put("codec_conf_id", 31);
            vp8Values.put("codec_order", 1);
            vp8Values.put("codec_type", "video_codec");

            db.insert("general_codec", null, vp8Values);

            ContentValues h264Values = new ContentValues();

            h264Values.put("name", "H.264");
            h264Values.put("enum_name", "CODEC_H264");
            h264Values.put("codec_conf_id", 32);
            h264Values.put("codec_order", 2);
            h264Values.put("is_active", 0);
            h264Values.put("is_enabled", 0);
            h264Values.put("codec_type", "video_codec");

            db.insert("general_codec", null, h264Values);

            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(Account2.CREATE_TRIGGER_SQL);
        }
        if (oldVersion < 15) {
            db.execSQL("ALTER TABLE account ADD COLUMN use_srtp INTEGER NOT NULL DEFAULT 0");

            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(Account2.CREATE_TRIGGER_SQL);
        }
        if (oldVersion < 16) {
            final String[] accountCols = {"account_id", "name",
                    "username", "password", "host",
                    "authentication_user", "outbound_proxy",
                    "caller_id", "caller_number", "context",
                    "type", "use_specific_codec_setup",
                    "is_active", "is_default", "enable_on_start",
                    "registration_expiry_time", "transport_type",
                    "use_stun", "stun_server", "stun_port",
                    "stun_refresh_period", "use_rport_for_signaling",
                    "use_rport_for_media", "dtmf_style",
                    "balance_url", "rate_url",
                    "ringtone_url", "customer_sid",
                    "use_zrtp", "use_srtp"};

            Cursor accounts = db.query("account", accountCols, null, null, null,
                    null, null);
            int accountCount = accounts.getCount();
            accounts.moveToFirst();

            for (int i = 0; i < accountCount; i++) {
                Account2 account = new Account2();
                account.fillFromCursor(accounts);

                // Only SIP accounts are touched. For accounts using the default STUN mode, the
                // refresh period is set from config entry 231. For custom-mode accounts, the
                // stored period is rewritten through `PhoneUtils.formatDuration`. Accounts in any
                // other mode keep their value.
                if (account.getAccountType().equals(Protocol.PROTO_SIP)) {
                    if (account.getUseStun().equals(StunMode.USE_DEFAULT.toString())) {
                        // The new value is concatenated into the SQL without quotes, so it is
                        // parsed as a literal or expression by SQLite.
                        db.execSQL("UPDATE account SET stun_refresh_period = "
                                + ConfigProvider.getConfigStore().getString(231)
                                + " WHERE account_id = "
                                + account.getAccountId());
                    } else if (account.getUseStun().equals(StunMode.USE_CUSTOM.toString())) {
                        db.execSQL("UPDATE account SET stun_refresh_period = "
                                + PhoneUtils.formatDuration(account.getStunRefreshPeriod())
                                + " WHERE account_id = "
                                + account.getAccountId());
                    }
                }
                accounts.moveToNext();
            }
            accounts.close();

            NetworkStatistics.createTable(db);
        }
        if (oldVersion < 17) {
            db.execSQL("ALTER TABLE account ADD COLUMN enable_presence INTEGER NOT NULL DEFAULT 0");

            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(Account2.CREATE_TRIGGER_SQL);
        }
        if (oldVersion < 18) {
            // A database at 8 or below runs the step-8 im_thread migration in this same call
            // rather than getting the column here. Only databases past version 8 add
            // missed_message_count and rebuild the conversation triggers.
            if (oldVersion > 8) {
                db.execSQL("ALTER TABLE im_thread ADD COLUMN missed_message_count"
                        + " INTEGER NOT NULL DEFAULT 0");
                MessagingContract.ConversationTable.dropTriggers(db);
                MessagingContract.ConversationTable.createTriggers(db);
            }
        }
        if (oldVersion < 19) {
            db.execSQL("ALTER TABLE account ADD COLUMN enable_ipv6"
                    + " INTEGER NOT NULL DEFAULT 0");

            db.execSQL("ALTER TABLE account ADD COLUMN keep_alive_type"
                    + " VARCHAR(256) DEFAULT 'USE_DEFAULT'");

            db.execSQL("ALTER TABLE account ADD COLUMN keep_alive_time_out"
                    + " VARCHAR(256) DEFAULT '30'");

            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(Account2.CREATE_TRIGGER_SQL);
        }

        if (oldVersion < 21) {
            db.execSQL("ALTER TABLE account ADD COLUMN use_preconditions"
                    + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(Account2.CREATE_TRIGGER_SQL);
        }

        if (oldVersion < 22) {
            db.execSQL("ALTER TABLE account ADD COLUMN enable_user_reg_event"
                    + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE account ADD COLUMN voicemail_extensions"
                    + " VARCHAR(128)");

            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(Account2.CREATE_TRIGGER_SQL);
        }

        if (oldVersion < 23) {
            SslCertData.createTable(db);
        }

        if (oldVersion < 24) {
            db.execSQL("ALTER TABLE account ADD COLUMN enable_video_fmtp"
                    + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(Account2.CREATE_TRIGGER_SQL);
        }

        if (oldVersion < 25) {
            // Only a database that made ssl_cert_data_table in an earlier run gets is_error here.
            // Below 23, step 23 has just created the table in this call.
            if (oldVersion >= 23) {
                db.execSQL("ALTER TABLE ssl_cert_data_table ADD COLUMN is_error"
                        + " INTEGER NOT NULL DEFAULT 0");
            }
        }

        if (oldVersion < 26) {
            // Drops and recreates the table, discarding all stored certificate rows, including any
            // is_error column added in step 25.
            db.execSQL("DROP TABLE ssl_cert_data_table");
            SslCertData.createTable(db);
        }

        // Keeps `createBaseTables` to at most one run per upgrade. From 27, step 28 runs it. From
        // 28, step 29 runs it. From 29, step 30 runs it. Two runs would fail, since the helper
        // inserts into constant with `insertOrThrow` and adds columns.
        boolean contactSearcherInitialized = false;
        if (oldVersion < 28) {
            createBaseTables(db, oldVersion, context);
            contactSearcherInitialized = true;
        }


        if (oldVersion < 29) {
            if (!contactSearcherInitialized) {
                createBaseTables(db, oldVersion, context);
                contactSearcherInitialized = true;
            }
            migrateNumberPrefixes(db, oldVersion, context);
        }

        if (oldVersion < 30) {
            if (!contactSearcherInitialized) {
                createBaseTables(db, oldVersion, context);
            }

            // Deregister H.263 PLUS
            db.delete("general_codec", "name = ?",
                    new String[]{"H.263 Plus"}
            );

            db.delete("account_video_codec", "name = ?",
                    new String[]{"H.263 Plus"}
            );
        }
        if (oldVersion < 31) {
            // Deletes every row of contact_phone_primary but keeps the table.
            db.delete("contact_phone_primary", null, null);
        }

        if (oldVersion < 32) {
            RemoteNetworkStatistics.createTable(db);
        }

        if (oldVersion < 33) {
            // Prepend a space to the characters to strip when they contain no space yet.
            final String[] cols = new String[] { "id",
                                                 "characters_to_strip" };
            Cursor langCursor = db.query("number_prefix", cols,
                                         null, null, null, null, null);
            // Starting before the first row, `moveToNext` visits each row once and stops on an
            // empty table.
            while(langCursor.moveToNext()) {
                int index = langCursor.getColumnIndex("characters_to_strip");
                if(index != -1) {
                    String chars = langCursor.getString(index);
                    if (hasNoSpaces(chars)) {
                        chars = " " + chars;
                        ContentValues cv = new ContentValues();
                        cv.put("characters_to_strip", chars);
                        int idIndex = langCursor.getColumnIndex("id");
                        db.update("number_prefix", cv,
                                  "id = " + langCursor.getLong(idIndex),
                                  null);
                    }
                }
            }
            langCursor.close();

        }

        if (oldVersion < 34) {
            db.execSQL("ALTER TABLE account ADD COLUMN enable_rtp_proxy"
                    + " INTEGER NOT NULL DEFAULT 0");
        }

        if (oldVersion < 35) {
            CallThroughTable.createTable(db);
        }

        if (oldVersion < 36) {
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(Account2.CREATE_TRIGGER_SQL);
        }

        // replace the old stored strings for codec confs id with the newer ones
        if (oldVersion < 37) {
            // Updates only rows whose enum_name matches a codec from `CodecTable.getCodecs()`.
            // Codecs missing from the table are not inserted, and the other stored rows are left
            // as they are.
            for (ContentValues cv : CodecTable.getCodecs()) {
                db.update("general_codec", cv, "enum_name = ?",
                        new String[]{cv.getAsString("enum_name")}
                );
            }
        }

        // Add the MWI subscription column, disabled for all accounts.
        if (oldVersion < 38) {
            db.execSQL("ALTER TABLE account ADD COLUMN mwi_subscription VARCHAR(32)");

            // Existing accounts are set to 'DISABLED'. The column has no default, so a later
            // insert that omits it stores NULL.
            db.execSQL("UPDATE account SET mwi_subscription = 'DISABLED'");
        }


        // Runs only when the database was at exactly 38. Databases passing through 38 during this
        // call skip it.
        if (oldVersion == 38) {
            // Prepend a space to the characters to strip when they lack only the space
            // of the configured default.
            final String[] cols = new String[] { "id",
                                                 "characters_to_strip" };
            Cursor langCursor = db.query("number_prefix", cols,
                                         null, null, null, null, null);
            while(langCursor.moveToNext()) {
                int index = langCursor.getColumnIndex("characters_to_strip");
                if(index != -1) {
                    String chars = langCursor.getString(index);
                    // A row is changed only when its characters are every character of config
                    // entry 213 except a single space, in which case a space is put in front.
                    if (isSingleSpaceExtension(chars)) {
                        chars = " " + chars;
                        ContentValues cv = new ContentValues();
                        cv.put("characters_to_strip", chars);
                        int idIndex = langCursor.getColumnIndex("id");
                        db.update("number_prefix", cv,
                                  "id = " + langCursor.getLong(idIndex),
                                  null);
                    }
                }
            }
            langCursor.close();

        }

        // Below 28, call_log comes from `createBaseTables` in this call, so only databases from 28
        // to 39 that already had call_log get caller_id here.
        if (oldVersion >= 28 && oldVersion < 40) {
            db.execSQL("ALTER TABLE call_log ADD COLUMN caller_id TEXT");
        }

        if (oldVersion < 41) {
            List<String> newStunCols = new ArrayList<String>(3);
            newStunCols.add("stun_dns_srv_requests");
            newStunCols.add("stun_allow_on_private_addr");
            newStunCols.add("stun_allow_with_private_srv");
            // The three STUN columns are added inside one transaction, and it is marked successful
            // only after all three ALTERs return.
            db.beginTransaction();
            for (String colName: newStunCols) {
                db.execSQL("ALTER TABLE account ADD COLUMN " + colName
                                   + " INTEGER NOT NULL DEFAULT 0");
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Rebuilds number_prefix into its newer column layout when it still has the old one, copies
     * each old row with values taken partly from preferences and config, and then adds the
     * push-notification column. For oldVersion 28 under the package name checked here, all of this
     * is skipped, including the new account column.
     */
    private static void migrateNumberPrefixes(SQLiteDatabase db, int oldVersion, Context context) {
        // When set, this flag skips both the table rebuild and the push-notification column.
        boolean dbFixNeeded = false;
        String appPackage = context.getPackageName();
        // the migration is skipped for v28 of the old beta package
        if (oldVersion == 28 && appPackage.equals("com.valnorel.android.zoiperbeta.app")) {
            dbFixNeeded = true;
        }
        // A database upgraded from before version 13 got the table in the newer layout already,
        // so only tables that still have the old columns are rebuilt.
        Cursor layout = db.rawQuery("SELECT * FROM number_prefix LIMIT 0", null);
        // The check uses use_number_routing, a column found only in the old layout.
        boolean oldLayout = layout.getColumnIndex("use_number_routing") != -1;
        layout.close();
        if (!dbFixNeeded && oldLayout) {
            String[] numberPrefixesCols = {"id", "account_id",
                    "use_number_routing", "strip_characters",
                    "international_prefix",
                    "international_prefix_other"};
            // The rename frees the name number_prefix for the new table. Old rows are read from
            // number_prefix_old and dropped with it at the end.
            db.execSQL("ALTER TABLE number_prefix RENAME TO number_prefix_old;");

            // create a new table
            db.execSQL("CREATE TABLE IF NOT EXISTS number_prefix ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,account_id INTEGER NOT NULL,enable_strip_dial_characters INTEGER NOT NULL DEFAULT 0,characters_to_strip VARCHAR(128),enablen_number_rewriting INTEGER NOT NULL DEFAULT 0,number_routing_country VARCHAR(128),number_rewriting_prefix VARCHAR(128) );");

            Cursor prefixes = db.query("number_prefix_old;",
                    numberPrefixesCols, null, null, null,
                    null, null);
            int prefixesCount = prefixes.getCount();
            prefixes.moveToFirst();

            ValnorelApp app = ValnorelApp.getInstance();
            // Preferences come from the `ValnorelApp` singleton, not from the `context` parameter.
            SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(app);

            for (int i = 0; i < prefixesCount; i++) {
                ContentValues values = new ContentValues();
                // Copies the current row into `values` by column name, so the getters below read
                // the old layout's columns.
                DatabaseUtils.cursorRowToContentValues(prefixes, values);

                NumberPrefixTable prefixTable = new NumberPrefixTable();
                prefixTable.setAccountId(values.getAsInteger("account_id"));
                // The pref_key_strip_chars preference decides incoming rewriting, and config entry
                // 212 is the fallback when it is unset. It is read inside the loop, but it is
                // reset only after the loop, so every row sees the same value.
                prefixTable.setRewriteIncoming(appPreferences.getBoolean(
                        app.getString(R.string.pref_key_strip_chars),
                        ConfigProvider.getConfigStore().getBoolean(212)));
                // The old strip_characters value is joined with the configured string from entry
                // 213 to form the new pattern.
                prefixTable.setNumberRewritingPattern(values.getAsString(
                        "strip_characters") +
                        ConfigProvider.getConfigStore().getString(213));
                // Outgoing rewriting is on only when use_number_routing is exactly 1. Any other
                // stored value turns it off.
                prefixTable.setRewriteOutgoing(
                        values.getAsInteger("use_number_routing") == 1);
                prefixTable.setNumberRewritingCountry(ConfigProvider.getConfigStore().getString(215));
                // When international_prefix is "OTHER", compared ignoring case, the free-text
                // international_prefix_other is used. Otherwise the stored prefix is copied as it
                // is.
                if (values.getAsString("international_prefix").equalsIgnoreCase(
                        "OTHER")) {
                    prefixTable.setNumberRewritingPrefix(
                            values.getAsString("international_prefix_other")
                    );
                } else {
                    prefixTable.setNumberRewritingPrefix(
                            values.getAsString("international_prefix")
                    );
                }

                // `insertOrThrow` throws on a failed insert instead of returning -1, so a bad row
                // stops the upgrade instead of being skipped quietly.
                db.insertOrThrow("number_prefix", null, prefixTable.toContentValues());

                prefixes.moveToNext();
            }
            prefixes.close();

            // Turns the strip-characters preference off once its value has been carried into the
            // rows.
            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putBoolean(app.getString(R.string.pref_key_strip_chars), false);
            editor.apply();

            // drop the old table
            db.execSQL("DROP TABLE number_prefix_old;");
        }
        if (!dbFixNeeded) {
            // Added here rather than in a separate step, so it follows the beta package's skip rule.
            db.execSQL("ALTER TABLE account ADD COLUMN enable_push_notification"
                            + " INTEGER NOT NULL DEFAULT 0"
            );

            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(Account2.CREATE_TRIGGER_SQL);
        }
    }

    private static void createBaseTables(SQLiteDatabase db, int oldVersion, Context context) {
        // Creates the call log, primary phone, contact call and pinned contact tables, and then
        // adds one running-state row to constant.
        db.execSQL(CallLogTable.getCreateTableSql());

        db.execSQL(ContactPrimaryPhoneTable.getCreateTableSql());

        db.execSQL(ContactCallTable.getCreateTableSql());

        db.execSQL(ContactPinnedTable.getCreateTableSql());

        ContentValues constValues = SettingsTable.buildRunningStateValues();
        db.insertOrThrow("constant", null, constValues);

        // The contact searcher is created on this same `db` and initialized at once, inside the
        // upgrade.
        ContactSearcher searcher = ContactSearcher.create(context, db);
        searcher.initialize();

        // Databases at 12 or below get call_statistics_table from step 12 in this same call, so
        // this ALTER runs only on tables made in an earlier run.
        if (oldVersion > 12) {
            db.execSQL("ALTER TABLE call_statistics_table ADD COLUMN local_call_log_id INTEGER"
            );
        }

        // Likewise, network_statistic_table comes from step 16. Only databases past 16 already
        // have it when this runs.
        if (oldVersion > 16) {
            db.execSQL("ALTER TABLE network_statistic_table ADD COLUMN local_call_log_id INTEGER"
            );
        }
    }

    public static List<ContentValues> defaultCodecs() {
        // Fourteen audio codecs get orders 1 to 14 in list order, with Opus wide first and Opus
        // super last. The two video codecs start their own order again at 1 and 2. Callers may
        // change these values, as step 11 does with orders 7 and 8.
        ArrayList<ContentValues> codecList = new ArrayList<ContentValues>();

        codecList.add(opusWideCodec(1));
        codecList.add(g722Codec(2));
        codecList.add(opusNarrowCodec(3));
        codecList.add(ulawCodec(4));
        codecList.add(alawCodec(5));
        codecList.add(g729Codec(6));
        codecList.add(gsmCodec(7));
        codecList.add(speexWideCodec(8));
        codecList.add(ilbc30Codec(9));
        codecList.add(g726Codec(10));
        codecList.add(speexNarrowCodec(11));
        codecList.add(speexUltraCodec(12));
        codecList.add(opusFullCodec(13));
        codecList.add(opusSuperCodec(14));

        // video codecs only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            codecList.add(vp8VideoCodec(1));
            codecList.add(h264VideoCodec(2));
        }

        return codecList;
    }

    /**
     * Builds one general_codec row. The ContentValues keys are column names, and a key that is not
     * set falls back to the column's default on insert.
     */
    private static ContentValues opusWideCodec(int codecOrder) {
        ContentValues opusCV = new ContentValues();

        opusCV.put("name", "Opus wide");
        opusCV.put("enum_name", "CODEC_OPUS_WIDE");
        opusCV.put("codec_conf_id", 35);
        opusCV.put("codec_order", codecOrder);
        opusCV.put("is_enabled", 0);
        // Opus wide is active by default
        opusCV.put("is_active", 1);

        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            opusCV.put("codec_type", "audio_codec");
        }

        return opusCV;
    }

    /**
     * Leaves is_enabled unset, so the column default applies. The same is true of the aLaw, GSM,
     * Speex and iLBC30 builders.
     */
    private static ContentValues ulawCodec(int codecOrder) {
        ContentValues ulawCV = new ContentValues();
        ulawCV.put("name", "uLaw");
        ulawCV.put("enum_name", "CODEC_PCMU");
        ulawCV.put("codec_conf_id", 0);
        ulawCV.put("is_active", 1);
        ulawCV.put("codec_order", codecOrder);

        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            ulawCV.put("codec_type", "audio_codec");
        }

        return ulawCV;
    }

    private static ContentValues alawCodec(int codecOrder) {
        ContentValues alawCV = new ContentValues();
        alawCV.put("name", "aLaw");
        alawCV.put("enum_name", "CODEC_PCMA");
        alawCV.put("codec_conf_id", 6);
        alawCV.put("is_active", 1);
        alawCV.put("codec_order", codecOrder);

        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            alawCV.put("codec_type", "audio_codec");
        }

        return alawCV;
    }

    /**
     * conf id 7 is the value step 11 checks when it moves this codec to order 8.
     */
    private static ContentValues g722Codec(int codecOrder) {
        ContentValues g722CV = new ContentValues();
        g722CV.put("name", "g722");
        g722CV.put("enum_name", "CODEC_G722");
        g722CV.put("codec_conf_id", 7);
        g722CV.put("codec_order", codecOrder);
        g722CV.put("is_enabled", 0);
        // G722 is active by default
        g722CV.put("is_active", 1);

        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            g722CV.put("codec_type", "audio_codec");
        }

        return g722CV;
    }

    private static ContentValues g729Codec(int codecOrder) {
        ContentValues g729CV = new ContentValues();
        g729CV.put("name", "g729");
        g729CV.put("enum_name", "CODEC_G729");
        g729CV.put("codec_conf_id", 16);
        g729CV.put("codec_order", codecOrder);
        g729CV.put("is_enabled", 0);
        g729CV.put("is_active", 1);

        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            g729CV.put("codec_type", "audio_codec");
        }

        return g729CV;
    }

    private static ContentValues opusNarrowCodec(int codecOrder) {
        ContentValues opusNarrowCV = new ContentValues();
        opusNarrowCV.put("name", "Opus narrow");
        opusNarrowCV.put("enum_name", "CODEC_OPUS_NARROW");
        opusNarrowCV.put("codec_conf_id", 34);
        opusNarrowCV.put("codec_order", codecOrder);
        opusNarrowCV.put("is_enabled", 0);
        // OpusNarrow is active by default
        opusNarrowCV.put("is_active", 1);

        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            opusNarrowCV.put("codec_type", "audio_codec");
        }

        return opusNarrowCV;
    }

    private static ContentValues gsmCodec(int codecOrder) {
        ContentValues gsmCV = new ContentValues();
        gsmCV.put("name", "GSM");
        gsmCV.put("enum_name", "CODEC_GSM");
        gsmCV.put("codec_conf_id", 1);
        gsmCV.put("is_active", 1);
        gsmCV.put("codec_order", codecOrder);

        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            gsmCV.put("codec_type", "audio_codec");
        }

        return gsmCV;
    }

    /**
     * codec_type is always set here, since these rows are used only when `schemaVersion` allows
     * video codecs. is_active and is_enabled are left to the column defaults.
     */
    private static ContentValues vp8VideoCodec(int codecOrder) {
        ContentValues vp8CV = new ContentValues();

        vp8CV.put("name", "VP8");
        vp8CV.put("enum_name", "CODEC_VP8");
        vp8CV.put("codec_conf_id", 31);
        vp8CV.put("codec_order", codecOrder);

        vp8CV.put("codec_type", "video_codec");

        return vp8CV;
    }

    private static ContentValues h264VideoCodec(int codecOrder) {
        ContentValues h264CV = new ContentValues();

        h264CV.put("name", "H.264");
        h264CV.put("enum_name", "CODEC_H264");
        h264CV.put("codec_conf_id", 32);
        h264CV.put("codec_order", codecOrder);

        // inactive by default
        h264CV.put("is_active", 0);
        h264CV.put("is_enabled", 0);

        h264CV.put("codec_type", "video_codec");

        return h264CV;
    }

    /**
     * g726 and the Speex wide, Speex ultra, Opus super and Opus full builders set both flags to 0,
     * so these codecs start inactive.
     */
    private static ContentValues g726Codec(int codecOrder) {
        ContentValues g726CV = new ContentValues();
        g726CV.put("name", "g726");
        g726CV.put("enum_name", "CODEC_G726");
        g726CV.put("codec_conf_id", 29);
        g726CV.put("codec_order", codecOrder);
        g726CV.put("is_enabled", 0);
        g726CV.put("is_active", 0);

        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            g726CV.put("codec_type", "audio_codec");
        }

        return g726CV;
    }

    private static ContentValues speexWideCodec(int codecOrder) {
        ContentValues speexWCV = new ContentValues();
        speexWCV.put("name", "Speex wide");
        speexWCV.put("enum_name", "CODEC_SPEEX_WIDE");
        speexWCV.put("codec_conf_id", 25);
        speexWCV.put("codec_order", codecOrder);
        speexWCV.put("is_enabled", 0);
        speexWCV.put("is_active", 0);

        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            speexWCV.put("codec_type", "audio_codec");
        }

        return speexWCV;
    }

    private static ContentValues speexUltraCodec(int codecOrder) {
        ContentValues speexUltra = new ContentValues();
        speexUltra.put("name", "Speex ultra");
        speexUltra.put("enum_name", "CODEC_SPEEX_ULTRA");
        speexUltra.put("codec_conf_id", 26);
        speexUltra.put("codec_order", codecOrder);
        speexUltra.put("is_enabled", 0);
        speexUltra.put("is_active", 0);


        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            speexUltra.put("codec_type", "audio_codec");
        }

        return speexUltra;
    }

    private static ContentValues opusSuperCodec(int codecOrder) {
        ContentValues opusSuper = new ContentValues();
        opusSuper.put("name", "Opus super");
        opusSuper.put("enum_name", "CODEC_OPUS_SUPER");
        opusSuper.put("codec_conf_id", 36);
        opusSuper.put("codec_order", codecOrder);
        opusSuper.put("is_enabled", 0);
        opusSuper.put("is_active", 0);

        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            opusSuper.put("codec_type", "audio_codec");
        }

        return opusSuper;
    }

    private static ContentValues opusFullCodec(int codecOrder) {
        ContentValues opusFull = new ContentValues();
        opusFull.put("name", "Opus full");
        opusFull.put("enum_name", "CODEC_OPUS_FULL");
        opusFull.put("codec_conf_id", 37);
        opusFull.put("codec_order", codecOrder);
        opusFull.put("is_enabled", 0);
        opusFull.put("is_active", 0);

        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            opusFull.put("codec_type", "audio_codec");
        }

        return opusFull;
    }

    /**
     * Named "Speex", the name step 7 matches when it sets conf id 24 on existing rows.
     */
    private static ContentValues speexNarrowCodec(int codecOrder) {
        ContentValues speexNCV = new ContentValues();
        speexNCV.put("name", "Speex");
        speexNCV.put("enum_name", "CODEC_SPEEX_NARROW");
        speexNCV.put("codec_conf_id", 24);
        speexNCV.put("codec_order", codecOrder);
        speexNCV.put("is_active", 0);

        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            speexNCV.put("codec_type", "audio_codec");
        }

        return speexNCV;
    }

    private static ContentValues ilbc30Codec(int codecOrder) {
        ContentValues ilbc30CV = new ContentValues();
        ilbc30CV.put("name", "iLBC30");
        ilbc30CV.put("enum_name", "CODEC_iLBC_30");
        ilbc30CV.put("codec_conf_id", 27);
        ilbc30CV.put("is_active", 0);
        ilbc30CV.put("codec_order", codecOrder);

        // codec_type only when creating the database or upgrading from version 14 or later
        if (schemaVersion == 0 || schemaVersion >= 14) {
            ilbc30CV.put("codec_type", "audio_codec");
        }

        return ilbc30CV;
    }

    /**
     * `Character.isSpaceChar` matches Unicode space separators, not tabs or newlines. An empty
     * string has no characters and so returns true, which makes step 33 turn "" into " ".
     */
    private static boolean hasNoSpaces(String chars) {
        for(int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            // is there any space in the string already?
            if (Character.isSpaceChar(c)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSingleSpaceExtension(String chars) {
        // Config entry 213 is the same string used as the default characters_to_strip in step 13.
        final String config = ConfigProvider.getConfigStore().getString(213);
        // `confInChars` gets the configured characters and `configInChars` gets the stored ones.
        // Both are sets, so order and repeats are ignored.
        Set<Character> confInChars = new HashSet<Character>();
        Set<Character> configInChars = new HashSet<Character>();
        for(int i = 0; i < config.length(); i++) {
            confInChars.add(config.charAt(i));
        }
        for(int i = 0; i < chars.length(); i++) {
            configInChars.add(chars.charAt(i));
        }
        // Illustration: if the configured characters were {'-', ' '} and the stored ones {'-'},
        // the sets would differ, the stored set would be contained, removing it would leave {' '},
        // and the result would be true.
        boolean contained = confInChars.containsAll(configInChars);
        boolean equal = confInChars.equals(configInChars);
        // Equal sets mean the stored value already has every configured character, space included,
        // so the row is left alone.
        if (equal) {
            return false;
        }
        if (contained) {
            confInChars.removeAll(configInChars);
            // True only when exactly one configured character is missing from the stored value and
            // that character is a space. A stored value with any character outside the configured
            // set returns false earlier.
            return confInChars.size() == 1 && confInChars.contains(' ');
        }
        return false;
    }
}
