// Stand-in for CardSlider (com.ramotion.cardslider): not served; only the members this app calls.
package com.ramotion.cardslider;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Cards of cardWidth in one horizontal row, cardsGap apart. The active card sits at activeCardLeft;
 * scrolling moves the row, and the card nearest activeCardLeft is the active one. Each laid-out
 * card is handed to the view updater with its place in cards from the active slot (0 = active,
 * negative = to its left).
 */
public class CardSliderLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    private final int activeCardLeft;
    private final int cardWidth;
    private final float cardsGap;
    private final DefaultViewUpdater viewUpdater;
    private int scrollX = 0;

    public CardSliderLayoutManager(int activeCardLeft, int cardWidth, float cardsGap) {
        this.activeCardLeft = activeCardLeft;
        this.cardWidth = cardWidth;
        this.cardsGap = cardsGap;
        this.viewUpdater = new DefaultViewUpdater();
        viewUpdater.onLayoutManager(this);
    }

    private float step() {
        return cardWidth + cardsGap;
    }

    private int maxScroll() {
        return Math.max(0, (int) ((getItemCount() - 1) * step()));
    }

    public int getActiveCardLeft() {
        return activeCardLeft;
    }

    public int getActiveCardPosition() {
        if (getItemCount() == 0) return RecyclerView.NO_POSITION;
        return Math.min(getItemCount() - 1, Math.round(scrollX / step()));
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollX = Math.min(scrollX, maxScroll());
        fill(recycler, state);
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < count; i++) {
            int left = (int) (activeCardLeft + i * step() - scrollX);
            if (left + cardWidth < 0 || left > getWidth()) continue;
            View card = recycler.getViewForPosition(i);
            addView(card);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) card.getLayoutParams();
            lp.width = cardWidth;
            measureChildWithMargins(card, getWidth() - cardWidth, 0);
            int top = getPaddingTop() + Math.max(0, (height - getDecoratedMeasuredHeight(card)) / 2);
            layoutDecorated(card, left, top, left + cardWidth, top + getDecoratedMeasuredHeight(card));
            viewUpdater.updateView(card, (left - activeCardLeft) / step());
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(maxScroll(), scrollX + dx));
        int consumed = target - scrollX;
        scrollX = target;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollX = (int) (Math.max(0, position) * step());
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return new PointF(targetPosition * step() - scrollX, 0);
    }
}
