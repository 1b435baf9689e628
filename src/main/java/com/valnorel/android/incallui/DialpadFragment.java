/*
 * In-call dialpad fragment that turns presses on sixteen key buttons into digit press and release
 * calls on a DialpadPresenter. The touch, D-pad center and accessibility click paths each look up
 * the key's character in one shared id-to-character map, report a press, and then report a
 * release. Buttons are wired when the layout is inflated, and the digits field is shown with
 * long-press disabled and, from API 23, marked for text-to-speech. A nested layout exposes its
 * vertical translation as a fraction of its height, and a hover listener turns touch-exploration
 * lifts into clicks.
 */
package com.valnorel.android.incallui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;

import com.we.kall.R;
import com.valnorel.android.dialpad.DialpadKeyButton;
import com.valnorel.android.dialpad.DialpadView;
import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;

import java.util.HashMap;

import valnorel.CallView;
import valnorel.DialpadPresenter;
import valnorel.PresenterFragment;
import valnorel.Presenter;
import valnorel.SdkVersion;

/**
 * Fragment which shows the dialpad for in-call DTMF dialing.
 */
public class DialpadFragment extends PresenterFragment implements
    View.OnClickListener, View.OnKeyListener, View.OnTouchListener, DialpadPresenter.DialpadListener {

  /**
   * Maps each key button id to the character sent to the presenter, including the letters A to D;
   * all three input handlers ignore any view whose id is absent here.
   */
  private static final HashMap<Integer, Character> keyCharMap = new HashMap<>();

  /**
   * Main-thread handler shared by all instances, used only to post the delayed release after an
   * accessibility click.
   */
  private static final Handler handler = new Handler(Looper.getMainLooper());

  private EditText digitsEditText;

  private DialpadView dialpadView;

  /**
   * The sixteen buttons wired in setupDialpadButtons; each id also has an entry in keyCharMap, so
   * every wired button yields a character.
   */
  private final int[] keyButtonIds = { R.id.zero,
          R.id.one,
          R.id.two,
          R.id.three,
          R.id.four,
          R.id.five,
          R.id.six,
          R.id.seven,
          R.id.eight,
          R.id.nine,
          R.id.star,
          R.id.pound,
          R.id.dtmf_a,
          R.id.dtmf_b,
          R.id.dtmf_c,
          R.id.dtmf_d };

  static {
    keyCharMap.put(R.id.one, '1');
    keyCharMap.put(R.id.two, '2');
    keyCharMap.put(R.id.three, '3');
    keyCharMap.put(R.id.four, '4');
    keyCharMap.put(R.id.five, '5');
    keyCharMap.put(R.id.six, '6');
    keyCharMap.put(R.id.seven, '7');
    keyCharMap.put(R.id.eight, '8');
    keyCharMap.put(R.id.nine, '9');
    keyCharMap.put(R.id.zero, '0');
    keyCharMap.put(R.id.pound, '#');
    keyCharMap.put(R.id.star, '*');
    keyCharMap.put(R.id.dtmf_a, 'A');
    keyCharMap.put(R.id.dtmf_b, 'B');
    keyCharMap.put(R.id.dtmf_c, 'C');
    keyCharMap.put(R.id.dtmf_d, 'D');
  }

  @Override
  public CallView getViewState() {
    // The presenter's view state is this fragment itself, acting as its listener.
    return asPresenterCallbacks();
  }

  @Override
  public Presenter createPresenter() {
    // The casts of getPresenter() to DialpadPresenter below rely on this returning a
    // DialpadPresenter.
    return createPresenter2();
  }

  public DialpadPresenter createPresenter2() {
    return new DialpadPresenter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    View parent = inflater.inflate(R.layout.incall_dialpad_fragment, container, false);

    dialpadView = (DialpadView) parent.findViewById(R.id.dialpad_view);
    dialpadView.setCanDigitsBeEdited(false);

    digitsEditText = (EditText) parent.findViewById(R.id.digits);

    if (digitsEditText != null) {
      digitsEditText.setLongClickable(false);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        digitsEditText.setElegantTextHeight(false);
      }
      // Buttons are wired only when the layout has a digits field; without one, no key listeners
      // are attached.
      setupDialpadButtons();
    }
    View letters = dialpadView.findViewById(R.id.dtmf_letters_keyboard);
    // Shows the letter row so the A to D keys can be reached.
    letters.setVisibility(View.VISIBLE);

    return parent;
  }

  public String getDigits() {
    return digitsEditText.getText().toString();
  }

  public void setDigits(String digits) {
    // From API 23 the digits are wrapped in a TTS span, so accessibility services read them as
    // phone digits.
    if (SdkVersion.isApi23OrLater()) {
      setDigitsAsTts(digits);
    } else {
      digitsEditText.setText(digits);
    }
  }

  public void resetDialpadView() {
    // getView() is null before the view is created or after it is destroyed, and then nothing is
    // animated.
    View parent = getView();
    if (parent != null) {
      DialpadView dialpadView = (DialpadView) parent.findViewById(R.id.dialpad_view);
      dialpadView.animateKeysIn();
    }
  }

  @Override
  public void onClick(View view) {
    Context context = view.getContext();
    AccessibilityManager mgr = (AccessibilityManager) context
        .getSystemService(Context.ACCESSIBILITY_SERVICE);

    // Clicks are acted on only while accessibility is on; ordinary taps are reported through
    // onTouch instead.
    if (!mgr.isEnabled()) {
      return;
    }

    int viewId = view.getId();

    // Skips a view that is still in the pressed state, as well as any id missing from the map.
    if (view.isPressed() || !keyCharMap.containsKey(viewId)) {
      return;
    }

    Character c = keyCharMap.get(viewId);

    if (c != null) {
      ((DialpadPresenter) getPresenter()).onDigitPressed(c);
    }
    // A click has no separate lift event, so the release is posted 50 ms later, giving the
    // presenter a short press and release pair.
    handler.postDelayed(this::stopPressedTone, 50L);
  }

  private void stopPressedTone() {
    ((DialpadPresenter) getPresenter()).onDigitReleased();
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
      return false;
    }

    int viewId = view.getId();

    if (!keyCharMap.containsKey(viewId)) {
      return false;
    }

    switch (event.getAction()) {
    case KeyEvent.ACTION_DOWN:
      // A held key repeats ACTION_DOWN with a rising repeat count; only the first sends the digit,
      // so one hold yields one press.
      if (event.getRepeatCount() != 0) {
        break;
      }

      Character c = keyCharMap.get(viewId);

      if (c != null) {
        ((DialpadPresenter) getPresenter()).onDigitPressed(c);
      }
      break;
    case KeyEvent.ACTION_UP:
      ((DialpadPresenter) getPresenter()).onDigitReleased();
      break;
    }
    // Returns false so the key event still reaches the button's default handling.
    return false;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    int viewId = view.getId();

    if (!keyCharMap.containsKey(viewId)) {
      return false;
    }

    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      Character c = keyCharMap.get(viewId);
      if (c != null) {
        ((DialpadPresenter) getPresenter()).onDigitPressed(c);
      }
      break;
    case MotionEvent.ACTION_UP:
    // A cancelled gesture also sends the release, so a press is not left open when the touch is
    // taken away.
    case MotionEvent.ACTION_CANCEL:
      ((DialpadPresenter) getPresenter()).onDigitReleased();
    }
    // Returning false leaves the event to the button, which keeps its own pressed-state and click
    // handling.
    return false;
  }

  private void setDigitsAsTts(CharSequence digits) {
    digitsEditText.setText(PhoneNumberUtils.createTtsSpannable(digits));
  }

  private void setupDialpadButtons() {
    for (int id : keyButtonIds) {
      final DialpadKeyButton button = (DialpadKeyButton) dialpadView.findViewById(id);

      button.setOnTouchListener(this);
      button.setOnKeyListener(this);
      button.setOnHoverListener(new DialpadHoverListener());

      // Click listeners, which only act under accessibility, are attached from API 21 only.
      if (SdkVersion.isApi21OrLater()) {
        button.setOnClickListener(this);
      }
    }
  }

  /**
   * Linear layout whose vertical offset can be read and set as a fraction of its own height,
   * through a getter and setter pair that an animator can drive by property name.
   */
  public static class DialpadSlidingLinearLayout extends CustomLinearLayout {

    public DialpadSlidingLinearLayout(Context context) {
      super(context);
    }

    public DialpadSlidingLinearLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public float getYFraction() {
      final int height = getHeight();
      // A zero height, as before layout, returns 0 instead of dividing by zero.
      if (height == 0) {
        return 0;
      }
      return getTranslationY() / height;
    }

    public void setYFraction(float yFraction) {
      // For example, a height of 400 and a fraction of 0.5 move the layout down 200 pixels, and
      // 1.0 moves it a full height.
      setTranslationY(yFraction * getHeight());
    }
  }

  public DialpadPresenter.DialpadListener asPresenterCallbacks() {
    return this;
  }

  public class DialpadHoverListener implements View.OnHoverListener {
    @Override
    public boolean onHover(View view, MotionEvent event) {
      Context context = view.getContext();
      AccessibilityManager mgr = (AccessibilityManager) context
          .getSystemService(Context.ACCESSIBILITY_SERVICE);

      // Active only under touch exploration, where a finger hovers over keys rather than tapping
      // them.
      if (!mgr.isEnabled() || !mgr.isTouchExplorationEnabled()) {
        return false;
      }
      int left = view.getPaddingLeft();
      int right = view.getWidth() - view.getPaddingRight();
      int top = view.getPaddingTop();
      int bottom = view.getHeight() - view.getPaddingBottom();

      int x, y;

      switch (event.getActionMasked()) {
      case MotionEvent.ACTION_HOVER_ENTER:
        // While the finger explores, the key is made non-clickable so that hovering over it does
        // not click it.
        view.setClickable(false);
        break;
      case MotionEvent.ACTION_HOVER_EXIT:
        x = (int) event.getX();
        y = (int) event.getY();
        // Bounds are strict and inside the padding: with a width of 100 and padding of 10 on each
        // side, a lift at x from 11 to 89 clicks, while 10 or 90 does not.
        if ((x > left) && (x < right) && (y > top) && (y < bottom)) {
          view.performClick();
        }
        // Clickability is restored on every exit, whether or not a click was made.
        view.setClickable(true);
        break;
      }
      return false;
    }
  }
}
