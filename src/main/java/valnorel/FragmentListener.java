/*
 * Callback interface whose single method is handed a Fragment when it is ready.
 */
package valnorel;

import android.app.Fragment;

public interface FragmentListener {
  void onFragmentReady(Fragment fragment);
}
