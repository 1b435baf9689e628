/*
 * Maps a CallSecurity level to its lock drawable and memoizes one drawable per level in a lazily
 * created singleton, so repeated icon refreshes avoid reloading resources.
 */
package valnorel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.we.kall.R;

import java.util.HashMap;
import java.util.Map;

public class SecurityIconProvider {
    private static SecurityIconProvider instance;
    /**
     * Keyed by level. Only the first Context used for a level loads the drawable; later calls
     * reuse it whatever context they pass.
     */
    private Map<CallSecurity, Drawable> cache = new HashMap<>();

    public Drawable getIcon(Context context, CallSecurity callSecurity) {
        if(cache.containsKey(callSecurity)) {
            return cache.get(callSecurity);
        }
        Drawable drawable = loadIcon(context, callSecurity);
        cache.put(callSecurity, drawable);
        return drawable;
    }

  private Drawable loadIcon(Context context, CallSecurity callSecurity) {
    Drawable resource;
    // NONE, ZRTP unconfirmed and any unlisted level share one drawable; SDES SRTP and ZRTP SRTP
    // share the other.
    switch (callSecurity) {
      case E_CALL_SECURITY_NONE:
        resource = ContextCompat.getDrawable(context, R.drawable.zrtp_un);
        break;
      case E_CALL_SECURITY_ZRTP_UNCOFRIMED:
        resource = ContextCompat.getDrawable(context, R.drawable.zrtp_un);
        break;
      case E_CALL_SECURITY_SDES_SRTP:
        resource = ContextCompat.getDrawable(context, R.drawable.zrtp_zrtp);
        break;
      case E_CALL_SECURITY_ZRTP_SRTP:
        resource = ContextCompat.getDrawable(context, R.drawable.zrtp_zrtp);
        break;
      default:
        resource = ContextCompat.getDrawable(context, R.drawable.zrtp_un);
        break;
    }

    return resource;
  }

    public static SecurityIconProvider getInstance() {
        // Created on first use and never reset, so the cache lives as long as the class.
        if(instance == null) {
            instance = new SecurityIconProvider();
        }
        return instance;
    }
}
