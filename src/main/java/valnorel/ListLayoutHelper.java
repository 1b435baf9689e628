/*
 * Centres a list inside a card when the resources give both a positive space weight and a positive
 * card weight. It does this by showing the card view and padding the list equally on both sides.
 * The padding reads view.getWidth() inside a runnable handed to ListViewUtils.runAfterLayout
 * rather than computing it on the spot.
 */
package valnorel;

import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.we.kall.R;

public class ListLayoutHelper {

    public static void applyLayout(final Resources resources,
                                   final ListView listView,
                                   final View view) {

        final int spaceWeight = resources.getInteger(R.integer.contact_list_space_layout_weight);
        final int cardWeight = resources.getInteger(R.integer.contact_list_card_layout_weight);

        // If either weight is zero or negative, the view, card and list are left untouched.
        if (spaceWeight > 0 && cardWeight > 0) {

            view.setBackgroundResource(0); // remove any background.

            View card = view.findViewById(R.id.list_card);
            if (card == null) {
                // A layout that enables the weights but lacks a list_card view fails with a
                // RuntimeException.
                throw new RuntimeException("Your content must have a list card view who can be turned visible whenever it is necessary.");
            }
            card.setVisibility(View.VISIBLE);

            ListViewUtils.runAfterLayout(listView, false, new Runnable() {

                @Override
                public void run() {
                    applyPadding(listView, view.getWidth(), spaceWeight, cardWeight);
                }
            });
        }
    }

    private static void applyPadding(ListView listView, int parentWidth, int spaceWeight, int cardWeight) {
        if (spaceWeight > 0 && cardWeight > 0) {

            // One space weight sits on each side of the card. For example, space 1 and card 3 give
            // total 5 and ratio 0.2; a 1000 px width yields (int)(1000 * 0.2 * 1.1) = 220 px of
            // padding on each side.
            int totalWeight = spaceWeight * 2 + cardWeight;

            double cardRatio = (double) spaceWeight / (double) totalWeight;

            int fixPadding = (int) (parentWidth * cardRatio * 1.1d);

            listView.setPadding(fixPadding, listView.getPaddingTop(), fixPadding,
                    listView.getPaddingBottom());
            // Turning off clipping lets rows scroll through the side padding, and the overlay
            // scrollbar style draws the scrollbar at the outer edge rather than inside the padded
            // content.
            listView.setClipToPadding(false);
            listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        }
    }
}
