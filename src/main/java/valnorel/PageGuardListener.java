/*
 * Keeps a ViewPager off page 3 by returning to the page last seen and showing the prevent-use
 * toast.
 */
package valnorel;

import androidx.viewpager.widget.ViewPager;

public class PageGuardListener implements ViewPager.OnPageChangeListener {

   private int previousPage = 0;
   private ViewPager viewPager;

   public PageGuardListener(ViewPager viewPager) {
      this.viewPager = viewPager;
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      // A página 3 é bloqueada: volta à página anterior e avisa o usuário
      if (viewPager.getCurrentItem() == 3) {
         viewPager.setCurrentItem(previousPage, true);
         PreventUseToast.showPreventUseMessage();
      }
      // Read after any bounce, so when page 3 was chosen this stores the page returned to.
      previousPage = viewPager.getCurrentItem();
   }
}
