/*
 * Unregisters a global layout listener from a view's current ViewTreeObserver. The public function
 * only delegates to the private one.
 */
package valnorel

import android.view.View
import android.view.ViewTreeObserver

fun removeGlobalLayoutListener(view: View, target: ViewTreeObserver.OnGlobalLayoutListener) {
    removeGlobalLayoutListenerInternal(view, target)
}

private fun removeGlobalLayoutListenerInternal(
    view: View,
    target: ViewTreeObserver.OnGlobalLayoutListener
) {
    view.viewTreeObserver.removeOnGlobalLayoutListener(target)
}
