package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.view.View;
import android.view.ViewGroup;

import com.we.kall.R;

/**
 * A cursor adapter which shows a number-of-type shortcut items after the normal list cursor items.
 * The number of shortcuts to show is controlled externally.
 */
public class SearchShortcutAdapter extends BaseContactAdapter {

  // One flag per shortcut type: call number, create new contact, add to existing contact
  private final boolean[] shortcutEnabled = new boolean[3];

  private String countryCode;

  /** Holds the inputted filter, which is the content generates search shortcut items. */
  private String query;

  private BidiFormatter bidiFormatter;

  public SearchShortcutAdapter(Context context) {
    super(context);
    // BidiFormatter exists only from API 18. On older versions the field stays null, and
    // bindShortcut checks the same version before using it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      bidiFormatter = BidiFormatter.getInstance();
    }
    this.countryCode = CountryCodeProvider.getCountryCode(context);
  }

  public void clearShortcuts() {
    for (int i = 0; i < shortcutEnabled.length; i++) {
      shortcutEnabled[i] = false;
    }
  }

  @Override
  public int getViewTypeCount() {
    // Each of the three shortcut types gets its own view type after the parent's, so a recycled
    // view is only reused for the same kind of row.
    return super.getViewTypeCount() + 3;
  }

  @Override
  public boolean isEmpty() {
    // Empty only when no shortcut is enabled and the parent has no items.
    return 0 == getShortcutCount() && super.isEmpty();
  }

  @Override
  public void setQueryString(String queryString) {
    if (queryString != null) {
      // The string is reformatted only when the checker rejects it and the API level is 21 or
      // higher; otherwise it is kept as typed. A null keeps the previous query. The parent always
      // receives the raw string.
      if (!PhoneNumberHelper.isUriNumber(queryString) && Build.VERSION.SDK_INT >= 21) {
        query = PhoneNumberUtils.formatNumber(queryString, countryCode);
      } else {
        query = queryString;
      }
    }
    super.setQueryString(queryString);
  }

  @Override
  public boolean isEnabled(int position) {
    int shortcut = getShortcutTypeAt(position);
    if (shortcut >= 0) {
      return true;
    }
    return super.isEnabled(position);
  }

  @Override
  public int getItemViewType(int position) {
    int shortcut = getShortcutTypeAt(position);
    if (shortcut >= 0) {
      return super.getViewTypeCount() + shortcut;
    }
    return super.getItemViewType(position);
  }

  @Override
  public int getCount() {
    int count = super.getCount();
    return count + getShortcutCount();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int shortcutType = getShortcutTypeAt(position);
    if (shortcutType >= 0) {
      if (convertView != null) {
        // The cast holds because getItemViewType gives shortcuts their own types, so a recycled
        // view for this position is a ShortcutView.
        bindShortcut((ShortcutView) convertView, shortcutType);
        return convertView;
      } else {
        ShortcutView shortcutView = new ShortcutView(getContext(), null);
        bindShortcut(shortcutView, shortcutType);
        return shortcutView;
      }
    } else {
      return super.getView(position, convertView, parent);
    }
  }

  public int getShortcutCount() {
    int count = 0;
    for (int i = 0; i < shortcutEnabled.length; i++) {
      if (shortcutEnabled[i]) {
        count++;
      }
    }
    return count;
  }

  public String getQueryString() {
    return query;
  }

  /**
   * Shortcuts follow the parent's items in flag order, counting only enabled ones. Example: with 5
   * parent items and types 0 and 2 enabled, position 5 gives 0, position 6 gives 2, and position 7
   * throws. Parent positions return -1.
   */
  public int getShortcutTypeAt(int position) {
    int index = position;
    index -= super.getCount();
    if (index < 0) {
      return -1;
    }
    for (int i = 0; i < shortcutEnabled.length; i++) {
      if (shortcutEnabled[i]) {
        index--;
        if (index < 0) {
          return i;
        }
      }
    }
    throw new IllegalArgumentException(
        "Invalid position - greater than cursor count  but not a shortcut.");
  }

  /**
   * Sets whether a shortcut is enabled or not.
   *
   * @param shortcutType The shortcut type to update.
   * @param visible      Whether the shortcut should be visible or hidden.
   * @return Whether the state was changed as a result of this call.
   */
  public boolean setShortcutEnabled(int shortcutType, boolean visible) {
    // shortcutType must be 0 to 2; any other value fails on the array index.
    boolean changed = shortcutEnabled[shortcutType] != visible;
    shortcutEnabled[shortcutType] = visible;
    return changed;
  }

  private void bindShortcut(ShortcutView view, int type) {
    int icon;
    String label;
    Resources resources = getContext().getResources();
    String query = getQueryString();
    switch (type) {
      case 0: // call the typed number
        icon = R.drawable.ic_search_phone;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
          // Wrapping keeps the number left to right inside a right-to-left label.
          label = resources.getString(R.string.search_shortcut_call_number,
              bidiFormatter.unicodeWrap(query, TextDirectionHeuristics.LTR));
        } else {
          label = resources.getString(R.string.search_shortcut_call_number, query);
        }
        break;
      case 1: // create a new contact
        icon = R.drawable.ic_search_add_contact;
        label = resources.getString(R.string.search_shortcut_create_new_contact);
        break;
      case 2: // add to an existing contact
        icon = R.drawable.ic_person_24dp;
        label = resources.getString(R.string.search_shortcut_add_to_contact);
        break;
      default:
        throw new IllegalArgumentException("Invalid shortcut type");
    }
    view.setDrawableResource(icon);
    view.setDisplayName(label);
    view.setPhotoPosition(super.getPhotoPosition());
    view.setAdjustSelectionBoundsEnabled(false);
  }
}
