/*
 * Creates and versions the app's SQLite database through SQLiteOpenHelper. On first open the
 * framework calls onCreate, which runs createTables. That method creates the base tables, seeds
 * the constant, q931_message and general_codec rows, adds the messaging, certificate, call-log and
 * contact tables, rebuilds the contact search index and ends with DatabaseMigrator.onCreate. When
 * the file holds an older schema version, onUpgrade hands all changes to DatabaseMigrator.upgrade
 * along with the stored Context.
 */
package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * This is the database file name. A different name makes the helper open a new, empty file and
     * run onCreate for it.
     */
    private static final String DATABASE_NAME = "valnorel";
    /**
     * Assigned only at the start of createTables; it is the same object as the db passed in by the
     * framework.
     */
    private SQLiteDatabase database;
    /**
     * Kept so that onUpgrade can pass it to the migrator.
     */
    private Context context;

    public DatabaseHelper(Context context) {
        // A null factory selects the default cursor. SQLiteOpenHelper compares 41 with the version
        // stored in the file: a file with no version gets onCreate, and a file at 40 gets
        // onUpgrade(db, 40, 41).
        super(context, DATABASE_NAME, null, 41);
        this.context = context;
    }

    /**
     * The framework wraps onCreate in a transaction, so an exception thrown anywhere in here rolls
     * back every table and seed row and leaves the version unset.
     */
    private void createTables(SQLiteDatabase db) {
        database = db;
        database.execSQL("CREATE TABLE IF NOT EXISTS constant ( key VARCHAR(128) NOT NULL PRIMARY KEY," +
                "value VARCHAR(128) NOT NULL );");
        // insertOrThrow raises an SQLException on failure, for example a duplicate key, so a
        // failed seed aborts the whole creation.
        database.insertOrThrow("constant", null, SettingsTable.buildRunningStateValues());
        database.execSQL("CREATE TABLE IF NOT EXISTS general_codec ( codec_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "name VARCHAR(128) NOT NULL," +
                "enum_name VARCHAR(128) NOT NULL," +
                "codec_order INTEGER NOT NULL," +
                "is_active INTEGER NOT NULL DEFAULT 1," +
                "is_enabled INTEGER NOT NULL DEFAULT 1," +
                "codec_conf_id INTEGER," +
                "codec_type VARCHAR(128) );");
        // Keyed by the numeric code; the rows are filled from CauseContentValues further down.
        database.execSQL("CREATE TABLE IF NOT EXISTS q931_message ( code INTEGER NOT NULL PRIMARY KEY," +
                "cause VARCHAR(256) NOT NULL );");
        // Same columns as general_codec without codec_type, tied to an account only through
        // account_id; no foreign key is declared.
        database.execSQL("CREATE TABLE IF NOT EXISTS account_codec ( account_codec_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "account_id INTEGER NOT NULL," +
                "name VARCHAR(128) NOT NULL," +
                "enum_name VARCHAR(128) NOT NULL," +
                "codec_order INTEGER NOT NULL," +
                "is_active INTEGER NOT NULL DEFAULT 1," +
                "is_enabled INTEGER NOT NULL DEFAULT 1," +
                "codec_conf_id INTEGER );");
        // Same layout as account_codec, held in a separate table; its key column is also named
        // account_codec_id.
        database.execSQL("CREATE TABLE IF NOT EXISTS account_video_codec ( account_codec_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "account_id INTEGER NOT NULL," +
                "name VARCHAR(128) NOT NULL," +
                "enum_name VARCHAR(128) NOT NULL," +
                "codec_order INTEGER NOT NULL," +
                "is_active INTEGER NOT NULL DEFAULT 1," +
                "is_enabled INTEGER NOT NULL DEFAULT 1," +
                "codec_conf_id INTEGER );");

        // Most flags are INTEGER 0 or 1 with a default of 0. enable_on_start,
        // use_rport_for_signaling and use_rport_for_media are NOT NULL with no default, so every
        // insert must supply them or it fails.
        database.execSQL("CREATE TABLE IF NOT EXISTS account ( account_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "name VARCHAR(128)," +
                "username VARCHAR(128)," +
                "password VARCHAR(128)," +
                "host VARCHAR(128)," +
                "authentication_user VARCHAR(128)," +
                "outbound_proxy VARCHAR(128)," +
                "caller_id VARCHAR(128)," +
                "caller_number VARCHAR(128)," +
                "context VARCHAR(128)," +
                "type VARCHAR(64)," +
                "use_specific_codec_setup INTEGER NOT NULL DEFAULT 0," +
                "is_active INTEGER NOT NULL DEFAULT 0," +
                "is_default INTEGER NOT NULL DEFAULT 0," +
                "enable_on_start INTEGER NOT NULL," +
                "registration_expiry_time VARCHAR(16)," +
                "transport_type VARCHAR(16)," +
                "use_stun VARCHAR(16)," +
                "stun_server VARCHAR(128)," +
                "stun_port VARCHAR(5)," +
                "stun_refresh_period VARCHAR(32)," +
                "use_rport_for_signaling INTEGER NOT NULL," +
                "use_rport_for_media INTEGER NOT NULL," +
                "dtmf_style VARCHAR(32)," +
                "mwi_subscription VARCHAR(32)," +
                "balance_url VARCHAR(256)," +
                "rate_url VARCHAR(256)," +
                "ringtone_url VARCHAR(256)," +
                "customer_sid VARCHAR(256)," +
                "use_zrtp INTEGER NOT NULL DEFAULT 0," +
                "use_srtp INTEGER NOT NULL DEFAULT 0," +
                "enable_presence INTEGER NOT NULL DEFAULT 0," +
                "enable_ipv6 INTEGER NOT NULL DEFAULT 0," +
                "keep_alive_type VARCHAR(256)," +
                "keep_alive_time_out VARCHAR(256)," +
                "use_preconditions INTEGER NOT NULL DEFAULT 0," +
                "enable_user_reg_event INTEGER NOT NULL DEFAULT 0," +
                "voicemail_extensions VARCHAR(128)," +
                "enable_video_fmtp INTEGER NOT NULL DEFAULT 0," +
                "enable_push_notification INTEGER NOT NULL DEFAULT 0," +
                "enable_rtp_proxy INTEGER NOT NULL DEFAULT 0," +
                "stun_dns_srv_requests INTEGER NOT NULL DEFAULT 0," +
                "stun_allow_on_private_addr INTEGER NOT NULL DEFAULT 0," +
                "stun_allow_with_private_srv INTEGER NOT NULL DEFAULT 0 );");

        database.execSQL(Account2.CREATE_TRIGGER_SQL);

        database.execSQL("CREATE TABLE IF NOT EXISTS recordings_table ( recording_id  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "file_name VARCHAR(128) NOT NULL," +
                "call_id INTEGER NOT NULL );");

        database.execSQL("CREATE TABLE IF NOT EXISTS number_prefix ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "account_id INTEGER NOT NULL," +
                "enable_strip_dial_characters INTEGER NOT NULL DEFAULT 0," +
                "characters_to_strip VARCHAR(128)," +
                "enablen_number_rewriting INTEGER NOT NULL DEFAULT 0," +
                "number_routing_country VARCHAR(128)," +
                "number_rewriting_prefix VARCHAR(128) );");

        // Both log id columns are nullable, but net_quality, codec and account_id must always be
        // given.
        database.execSQL("CREATE TABLE IF NOT EXISTS call_statistics_table ( call_statistics_id  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "native_dialer_id INTEGER," +
                "local_call_log_id INTEGER," +
                "net_quality REAL NOT NULL," +
                "codec VARCHAR(128) NOT NULL," +
                "account_id INTEGER NOT NULL );");

        database.execSQL("CREATE TABLE IF NOT EXISTS cert_table ( cert_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "cert VARCHAR(1024) NOT NULL );");

        // Every counter is NOT NULL with a default of 0, so a row can be inserted with only its id
        // columns set.
        database.execSQL("CREATE TABLE IF NOT EXISTS network_statistic_table ( network_statistic_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "native_dialer_id INTEGER," +
                "local_call_log_id INTEGER," +
                "total_input_packets INTEGER NOT NULL DEFAULT 0," +
                "total_input_bytes INTEGER NOT NULL DEFAULT 0," +
                "total_input_bytes_payload INTEGER NOT NULL DEFAULT 0," +
                "current_input_bitrate INTEGER NOT NULL DEFAULT 0," +
                "average_input_bitrate INTEGER NOT NULL DEFAULT 0," +
                "total_output_packets INTEGER NOT NULL DEFAULT 0," +
                "total_output_bytes INTEGER NOT NULL DEFAULT 0," +
                "total_output_bytes_payload INTEGER NOT NULL DEFAULT 0," +
                "current_output_bitrate INTEGER NOT NULL DEFAULT 0," +
                "average_output_bitrate INTEGER NOT NULL DEFAULT 0," +
                "current_input_loss_permill INTEGER NOT NULL DEFAULT 0," +
                "current_input_jitter_ms INTEGER NOT NULL DEFAULT 0 );");

        database.execSQL("CREATE TABLE IF NOT EXISTS remote_network_statistics ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "native_dialer_id INTEGER," +
                "local_call_log_id INTEGER," +
                "current_interarrival_jitter_ms INTEGER NOT NULL DEFAULT 0," +
                "current_packets_lost_permil INTEGER NOT NULL DEFAULT 0," +
                "current_round_trip_time_ms INTEGER NOT NULL DEFAULT 0," +
                "total_packets_lost INTEGER NOT NULL DEFAULT 0 );");

        // Each seed row goes in with insert, which returns -1 instead of throwing on a conflict. A
        // bad row is therefore skipped while the rest are still written. The list size is read
        // once before the loop.
        List<ContentValues> causes = CauseContentValues.buildCauseValues();
        int contentValuesSize = causes.size();
        for (int i = 0; i < contentValuesSize; i++) {
            database.insert("q931_message", null, causes.get(i));
        }

        // Default codec rows, also added with insert, so one failing row does not stop the others.
        List<ContentValues> codecContentValues = CodecTable.getCodecs();
        contentValuesSize = codecContentValues.size();
        for (int i = 0; i < contentValuesSize; i++) {
            database.insert("general_codec", null, codecContentValues.get(i));
        }

        // These helpers get db directly, which is the same object as database.
        MessagingContract.ThreadTable.createTable(db);
        MessagingContract.ConversationTable.createTables(db);
        MessagingContract.ErrorTable.createTable(db);
        SslCertData.createTable(db);
        database.execSQL(CallLogTable.getCreateTableSql());
        database.execSQL(ContactPrimaryPhoneTable.getCreateTableSql());
        database.execSQL(ContactCallTable.getCreateTableSql());
        database.execSQL(ContactPinnedTable.getCreateTableSql());
        // Runs after the call-log and contact tables are created, on the database being built,
        // using the application context from ValnorelApp.
        ContactSearcher.create(ValnorelApp.getContext(), database).rebuildIndex();
        CallThroughTable.createTable(db);

        // Runs last, once every table above exists.
        DatabaseMigrator.onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The framework calls this only for a file with no stored version.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The helper itself changes no schema on upgrade; every step between versions is done by
        // the migrator.
        DatabaseMigrator.upgrade(db, oldVersion, newVersion, context);
    }
}
