/*
 * Derives hex SHA-1 device identifiers from three inputs: the Android ID, a 14-character
 * fingerprint built from Build field lengths, and the first line of /sys/block/mmcblk0/device/cid.
 * The constructor computes both hashes once. The primary hash covers all three inputs, and only
 * the secondary hash has a getter.
 */
package valnorel;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;

/**
 * Utility class that generates hashed device identifiers
 */
public class DeviceIdentifier {
    private String secondaryHash;
    private String primaryHash;

    /**
     * Constructor that builds the hashed device identifiers
     *
     * @param context context used to read the android id
     */
    public DeviceIdentifier(Context context) {
        ContentResolver cr = context.getContentResolver();
        String androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);

        String fingerprint = buildFingerprint();
        String sdCardId = readSdCardCid();
        String primaryData = androidId + fingerprint + sdCardId;
        String secondaryData;
        // TextUtils.isEmpty treats null and "" alike. When either part is missing, the secondary
        // data is their concatenation, where Java writes a null part as the text "null". Otherwise
        // it is the fingerprint alone.
        if (TextUtils.isEmpty(androidId) || TextUtils.isEmpty(sdCardId)) {
            secondaryData = androidId + sdCardId;
        } else {
            secondaryData = fingerprint;
        }

        primaryHash = sha1Hex(primaryData);
        secondaryHash = sha1Hex(secondaryData);
    }

    public String getSecondaryHash() {
        return secondaryHash;
    }

    private String buildFingerprint() {
        // Produces "35" plus twelve digits, each one Build field's length modulo 10. For example,
        // a BRAND of "google" contributes 6 and a 12-character MODEL contributes 2.
        return "35" +
                (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) +
                (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);
    }

    private String readSdCardCid() {
        String cid = null;
        Process process = null;
        InputStreamReader in = null;
        BufferedReader br = null;
        try {
            // Runs cat in a child process and keeps only the first output line; an IOException is
            // logged and leaves cid null.
            process = Runtime.getRuntime().exec("cat /sys/block/mmcblk0/device/cid");
            in = new InputStreamReader(process.getInputStream());
            br = new BufferedReader(in);
            cid = br.readLine();
        } catch (IOException e) {
            DebugLog.log("DeviceIdentifier", e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.log("DeviceIdentifier", e.getMessage());
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    DebugLog.log("DeviceIdentifier", e.getMessage());
                }
            }

        }
        return cid;
    }

    private static String sha1Hex(String source) {
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            // The char count can serve as the byte count because ISO-8859-1 encodes every char as
            // exactly one byte.
            digester.update(source.getBytes("iso-8859-1"), 0, source.length());
            byte[] hash = digester.digest();
            return toHex(hash);
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] hash) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < hash.length; i++) {
            // The mask drops the sign bits added when a negative byte widens to int, so byte 0xA3
            // gives a high nibble of 10.
            int halfbyte = (hash[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            // The loop runs twice per byte, high nibble then low, because two_halfs++ < 1 is true
            // only when two_halfs is 0. So 0xA3 becomes "a3", and SHA-1's 20 bytes become 40
            // characters.
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    hex.append((char) ('0' + halfbyte));
                else
                    hex.append((char) ('a' + (halfbyte - 10)));
                halfbyte = hash[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return hex.toString();
    }
}
