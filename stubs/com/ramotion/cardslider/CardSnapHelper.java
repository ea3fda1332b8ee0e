// Stand-in for CardSlider (com.ramotion.cardslider): not served; only the members this app calls.
package com.ramotion.cardslider;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/** Settles a CardSliderLayoutManager with a card at the active slot; a fling moves one card. */
public class CardSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        CardSliderLayoutManager lm = (CardSliderLayoutManager) layoutManager;
        return new int[]{lm.getDecoratedLeft(targetView) - lm.getActiveCardLeft(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int position = ((CardSliderLayoutManager) layoutManager).getActiveCardPosition();
        return position == RecyclerView.NO_POSITION ? null : layoutManager.findViewByPosition(position);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int active = ((CardSliderLayoutManager) layoutManager).getActiveCardPosition();
        if (active == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION;
        int target = active + Integer.signum(velocityX);
        return Math.max(0, Math.min(layoutManager.getItemCount() - 1, target));
    }
}
