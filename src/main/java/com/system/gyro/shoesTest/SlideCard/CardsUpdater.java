package com.system.gyro.shoesTest.SlideCard;

import android.os.Build;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.cardview.widget.CardView;
import android.view.View;

import com.ramotion.cardslider.CardSliderLayoutManager;
import com.ramotion.cardslider.DefaultViewUpdater;

public class CardsUpdater extends DefaultViewUpdater {
    @Override
    public void updateView(@NonNull final View view, final float position) {
        // Must run first, because the alpha it leaves on the view is read below as swipe progress
        // and then reset.
        super.updateView(view, position);

        final CardView cardView = (CardView) view;

        // Child 1 is the side view and child 0 the main content; the card layout must keep that
        // order.
        final View sideView = cardView.getChildAt(1);
        if (position < 0) {

            // this card is positioned in one of left side placeholders
            // or if the is the active card and it is partly swiped to the left

            final float swipeProgress = ViewCompat.getAlpha(view);

            ViewCompat.setAlpha(view, 1f);

            // show side view
            // and fade it in when the card is swiping
            ViewCompat.setAlpha(sideView, .9f - swipeProgress);

            View mainView = cardView.getChildAt(0);
            // Example: a swipe progress of 0.4 gives the side view 0.5 and child 0 0.7.
            ViewCompat.setAlpha(mainView, .3f + swipeProgress);

        } else {

            // no need to show sided content view
            ViewCompat.setAlpha(sideView, 0f);

            View mainView = cardView.getChildAt(0);
            ViewCompat.setAlpha(mainView, 1f);

        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // adjust card elevation on pre-Lollipop
            final CardSliderLayoutManager lm = getLayoutManager();
            final float width = lm.getDecoratedLeft(view);
            final float k = width / lm.getActiveCardLeft();
            float itemPos;

            if (position < 0) {
                itemPos = 12f * k;
            } else if (position < 0.5f) {
                itemPos = 12f;
            } else if (position < 1f) {
                itemPos = 16f;
            } else {
                itemPos = 8f;
            }

            // Elevation scales with the card's left edge relative to the active card, and max
            // keeps it from going negative.
            cardView.setCardElevation(Math.max(0f, itemPos));
        }

    }
}
