// Stand-in for CardSlider (com.ramotion.cardslider): not served; only the members this app calls.
package com.ramotion.cardslider;

import android.view.View;

/**
 * Shapes each card by its place from the active slot: the active card full size, cards to the
 * right smaller, cards to the left fading out as they leave (their alpha is the swipe progress).
 */
public class DefaultViewUpdater {
    private CardSliderLayoutManager layoutManager;

    void onLayoutManager(CardSliderLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public CardSliderLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void updateView(View view, float position) {
        float scale = position > 0 ? Math.max(0.8f, 1f - 0.2f * position) : 1f;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(position < 0 ? Math.max(0f, 1f + position) : 1f);
    }
}
