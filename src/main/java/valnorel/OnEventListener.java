/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package valnorel;

public interface OnEventListener {
  void onEvent();
}
