/*
 * Builds themed backgrounds for in-call buttons as state lists, and wraps them in a ripple using
 * the accent color on API 21 and later. The primary drawable has checked, focused and default
 * looks, while the secondary one has only focused and default. The tint helpers swap one layer of
 * a button's existing LayerDrawable background for a tinted or unwrapped copy.
 */
package valnorel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.we.kall.R;

public final class CallButtonDrawables {
  private CallButtonDrawables() {
  }


  /**
   * Creates a {@link Drawable} for an incall button.
   */
  public static Drawable createButtonDrawable(Context context) {
    // The theme accent color becomes the ripple color.
    ColorStateList primaryColor = ColorStateList.valueOf(ThemeColorPalette.getInstance().getColor(R.color.incall_accent_color));

    // A StateListDrawable uses the first entry whose states all match. Checked plus focused must
    // therefore be added before focused alone and checked alone, and the empty default entry must
    // come last.
    final StateListDrawable drawable = new StateListDrawable();
    addCheckedFocusedState(context, drawable);
    addFocusedState(context, drawable);
    addCheckedState(context, drawable);
    addUncheckedState(context, drawable);

    // On API 21 and later the state list becomes the ripple's content, with no mask. Earlier
    // versions get the bare state list.
    if (SdkVersion.isApi21OrLater()) {
      return new RippleDrawable(primaryColor, drawable, null);
    } else {
      return drawable;
    }
  }

  /**
   * Creates a {@link Drawable} for an incall button.
   */
  public static Drawable createSecondaryButtonDrawable(Context context) {
    ColorStateList primaryColor = ColorStateList.valueOf(ThemeColorPalette.getInstance().getColor(R.color.incall_accent_color));

    // With no checked entry, a checked secondary button looks the same as an unchecked one unless
    // it is focused.
    final StateListDrawable drawable = new StateListDrawable();
    addFocusedState(context, drawable);
    addUncheckedState(context, drawable);

    if (SdkVersion.isApi21OrLater()) {
      return new RippleDrawable(primaryColor, drawable, null);
    } else {
      return drawable;
    }
  }

  /**
   * The button's background must be a LayerDrawable that contains layerId. The layer is wrapped so
   * a tint list can be set on it, and the wrapped copy is put back in the same slot.
   */
  public static void tintLayer(Context context, View button, int layerId) {
    LayerDrawable background = (LayerDrawable) button.getBackground();
    Drawable layer = DrawableCompat.wrap(background.findDrawableByLayerId(layerId));

    DrawableCompat.setTintList(layer, ThemeColorPalette.getInstance().getColorStateList(R.color.selectable_icon_tint));

    background.setDrawableByLayerId(layerId, layer);
  }

  public static void untintLayer(View button, int layerId) {
    LayerDrawable background = (LayerDrawable) button.getBackground();
    // Reverses tintLayer by putting the unwrapped drawable back in the layer slot.
    Drawable layer = DrawableCompat.unwrap(background.findDrawableByLayerId(layerId));
    background.setDrawableByLayerId(layerId, layer);
  }

  private static void addCheckedFocusedState(Context context, StateListDrawable target) {
    final int[] states = {
        android.R.attr.state_checked,
        android.R.attr.state_focused
    };
    Drawable buttonDrawable = ContextCompat.getDrawable(context, R.drawable.btn_checked_focused);
    BackgroundTinter.tint(buttonDrawable, R.drawable.btn_checked_focused);
    target.addState(states, buttonDrawable);
  }

  private static void addFocusedState(Context context, StateListDrawable target) {
    final int[] states = {
        android.R.attr.state_focused
    };
    Drawable buttonDrawable = ContextCompat.getDrawable(context, R.drawable.btn_unchecked_focused);
    BackgroundTinter.tint(buttonDrawable, R.drawable.btn_unchecked_focused);
    target.addState(states, buttonDrawable);
  }

  private static void addCheckedState(Context context, StateListDrawable target) {
    final int[] states = {
        android.R.attr.state_checked
    };
    LayerDrawable buttonDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.btn_checked);
    BackgroundTinter.tint(buttonDrawable, R.drawable.btn_checked);
    ((GradientDrawable) buttonDrawable.getDrawable(0)).setColor(ThemeColorPalette.getInstance().getColor(R.color.button_checked_color));
    target.addState(states, buttonDrawable);
  }

  private static void addUncheckedState(Context context, StateListDrawable target) {
    LayerDrawable buttonDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.btn_unchecked);
    BackgroundTinter.tint(buttonDrawable, R.drawable.btn_unchecked);
    ((GradientDrawable) buttonDrawable.getDrawable(0)).setColor(ThemeColorPalette.getInstance().getColor(R.color.incall_background_color));
    // An empty state set matches any state, which makes this entry the fallback.
    target.addState(new int[0], buttonDrawable);
  }
}
