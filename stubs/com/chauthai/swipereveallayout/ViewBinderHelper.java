// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout): not served; only the members this app calls.
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Keeps each row's open or closed state by id, so recycled rows show the state of their id. */
public class ViewBinderHelper {
    private static final String BUNDLE_KEY = "ViewBinderHelper_opened";
    private final Map<String, Boolean> openedById = new HashMap<>();

    /**
     * Unlike the library, this stub has no lockSwipe or setOpenOnlyOne, so binding never locks a
     * row or closes other rows.
     */
    public void bind(SwipeRevealLayout layout, final String id) {
        layout.setListener(new SwipeRevealLayout.Listener() {
            @Override
            public void onStateChanged(SwipeRevealLayout layout, boolean opened) {
                openedById.put(id, opened);
            }
        });
        Boolean opened = openedById.get(id);
        if (opened != null && opened) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    public void saveStates(Bundle outState) {
        if (outState == null) return;
        Bundle states = new Bundle();
        for (Map.Entry<String, Boolean> e : openedById.entrySet()) {
            states.putBoolean(e.getKey(), e.getValue());
        }
        outState.putBundle(BUNDLE_KEY, states);
    }

    public void restoreStates(Bundle inState) {
        if (inState == null || inState.getBundle(BUNDLE_KEY) == null) return;
        Bundle states = inState.getBundle(BUNDLE_KEY);
        for (String key : states.keySet()) {
            openedById.put(key, states.getBoolean(key));
        }
    }
}
