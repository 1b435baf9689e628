/*
 * Keeps a search bar layout and the host's toolbar in step. Open, close, start and dismiss calls
 * expand, collapse or fade the search layout, and show or hide the toolbar according to what
 * SearchHost reports. The expanded flag is saved to a Bundle and restored from it under a single
 * key.
 */
package valnorel;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.valnorel.android.widget.SearchEditTextLayout;

public class SearchBarHelper {

   /**
    * Both outcomes of the fade-out started in onSearchStarted hide the toolbar, so a cancelled
    * animation ends in the same toolbar state as a finished one.
    */
   private final AnimationHelper.AnimationCallback listener = new AnimationHelper.AnimationCallback() {

      @Override
      public void onAnimationEnd() {
         setToolbarHidden(true);
      }

      @Override
      public void onCancelled() {
         setToolbarHidden(true);
      }
   };

   private SearchHost host;
   private SearchEditTextLayout searchLayout;

   public SearchBarHelper(SearchHost searchHost, SearchEditTextLayout search) {
      host = searchHost;
      searchLayout = search;
   }

   /**
    * Opens the search.
    */
   public void openSearch() {
      // Expands the bar only when the host reports no active search; otherwise the call does
      // nothing.
      if (!host.isSearchActive()) {
         searchLayout.expand(true, true);
      }
   }

   /**
    * Closes all search views.
    */
   public void closeSearch() {
      if (searchLayout.isExpanded()) {
         searchLayout.collapse(true);
      }

      if (searchLayout.isFadedOut()) {
         searchLayout.fadeIn();
      }

      // Collapsing and fading in always run first. The toolbar's final visibility then rests only
      // on shouldShowToolbar.
      if (host.shouldShowToolbar()) {
         setToolbarHidden(false);
      } else {
         setToolbarHidden(true);
      }
   }

   /**
    * Stores search related state data into a bundle.
    *
    * @param outState the state bundle
    */
   public void saveInstanceState(Bundle outState) {
      // Stores the flag under the same key that restoreInstanceState reads; renaming one without
      // the other loses the state.
      outState.putBoolean("key_action_bar_is_expanded", searchLayout.isExpanded());
   }

   /**
    * Restores search state data from a bundle.
    *
    * @param savedState the state bundle
    */
   public void restoreInstanceState(Bundle savedState) {
      // Bundle.getBoolean returns false when the key is absent, so a bundle without it collapses
      // an expanded bar. The restore uses the non-animated false argument, unlike openSearch and
      // closeSearch.
      if (savedState.getBoolean("key_action_bar_is_expanded")) {
         if (!searchLayout.isExpanded()) {
            searchLayout.expand(false, true);
         }
      } else {
         if (searchLayout.isExpanded()) {
            searchLayout.collapse(false);
         }
      }
   }

   /**
    * Helper method called when the search UI must be dismissed.
    */
   public void onSearchDismissed() {
      // Does nothing unless the host reports an active search.
      if (host.isSearchActive()) {
         setToolbarHidden(false);

         // A persistent search is made visible again and expanded. A non-persistent one is only
         // faded back in, which leaves its expanded state as it was.
         if (host.isSearchPersistent()) {
            if (searchLayout.isFadedOut()) {
               searchLayout.setVisible(true);
            }

            if (!searchLayout.isExpanded()) {
               searchLayout.expand(false, false);
            }
            setToolbarHidden(false);
         } else {
            searchLayout.fadeIn();
         }
      }
   }

   /**
    * Helper method called when the search UI is starting.
    */
   public void onSearchStarted() {
      // With a search already active the toolbar is hidden at once. Otherwise the bar fades out
      // first, and the listener hides the toolbar when the animation ends or is cancelled.
      if (host.isSearchActive()) {
         setToolbarHidden(true);
      } else {
         searchLayout.fadeOut(listener);
      }
   }

   private void setToolbarHidden(boolean isHidden) {
      host.getToolbar().setVisibility(isHidden ? View.GONE : View.VISIBLE);
   }

   public interface SearchHost {
      boolean isSearchActive();
      boolean isSearchPersistent();
      Toolbar getToolbar();
      boolean shouldShowToolbar();
   }
}
