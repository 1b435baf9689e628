/*
 * Keeps one drawable per CallSecurity value in a lazily created shared instance. getIcon loads an
 * icon through selectIcon on the first request for a value and returns the stored object
 * afterwards, so the Context passed on that first request decides which drawable is kept.
 */
package valnorel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.we.kall.R;

import java.util.HashMap;
import java.util.Map;

public class SecurityIconCache {
    private static SecurityIconCache instance;
    private Map<CallSecurity, Drawable> cache = new HashMap<CallSecurity, Drawable>();

    public Drawable getIcon(Context context, CallSecurity security) {
        if (cache.containsKey(security)) {
            return cache.get(security);
        }else {
            Drawable icon = selectIcon(context, security);
            cache.put(security, icon);
            return icon;
        }
    }

    /**
     * An unconfirmed ZRTP value and any value not listed get the unconfirmed icon; SDES-SRTP and
     * ZRTP-SRTP share the other icon.
     */
    private Drawable selectIcon(Context context, CallSecurity security) {
        return (Drawable)(
                (security.equals(CallSecurity.E_CALL_SECURITY_ZRTP_UNCOFRIMED)) ?
                        ContextCompat.getDrawable(context, R.drawable.network_statistics_zrtp_un) :
                (security.equals(CallSecurity.E_CALL_SECURITY_SDES_SRTP)) ?
                        ContextCompat.getDrawable(context, R.drawable.network_statistics_zrtp_zrtp) :
                (security.equals(CallSecurity.E_CALL_SECURITY_ZRTP_SRTP)) ?
                        ContextCompat.getDrawable(context, R.drawable.network_statistics_zrtp_zrtp) :
                        ContextCompat.getDrawable(context, R.drawable.network_statistics_zrtp_un) );
    }

    public static SecurityIconCache getInstance() {
        if (instance==null) {
            instance = new SecurityIconCache();
        }
        return instance;
    }
}
