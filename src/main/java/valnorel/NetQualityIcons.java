/*
 * Provides one shared instance that hands out network-quality icons by level. Each icon is loaded
 * from resources the first time its level is requested, and is cached for the lifetime of the
 * instance.
 */
package valnorel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.we.kall.R;

import java.util.HashMap;
import java.util.Map;

public class NetQualityIcons {
  private static NetQualityIcons instance;
  private Map<Integer, Drawable> cache = new HashMap<>();

  public Drawable getNetQualityIcon(Context context, int level) {
    // The same Drawable object is returned for every later request with that level. Any change
    // made to it is seen by every user.
    if (cache.containsKey(level)) {
      return cache.get(level);
    } else {
      Drawable icon = loadNetQualityIcon(context, level);
      cache.put(level, icon);
      return icon;
    }
  }

  private Drawable loadNetQualityIcon(Context context, int level) {
    // Levels 0 to 5 map to their own resources; any other level, such as -1 or 7, falls back to
    // the level-0 icon and is cached under its own key.
    switch (level) {
      case 0:
        return ContextCompat.getDrawable(context,R.drawable.ic_incall_net_quality_0);
      case 1:
        return ContextCompat.getDrawable(context,R.drawable.ic_incall_net_quality_1);
      case 2:
        return ContextCompat.getDrawable(context,R.drawable.ic_incall_net_quality_2);
      case 3:
        return ContextCompat.getDrawable(context,R.drawable.ic_incall_net_quality_3);
      case 4:
        return ContextCompat.getDrawable(context,R.drawable.ic_incall_net_quality_4);
      case 5:
        return ContextCompat.getDrawable(context,R.drawable.ic_incall_net_quality_5);
    }
    return ContextCompat.getDrawable(context,R.drawable.ic_incall_net_quality_0);
  }

  public static NetQualityIcons getInstance() {
    // Created on the first call and reused afterwards.
    if (instance == null) {
      instance = new NetQualityIcons();
    }
    return instance;
  }
}
