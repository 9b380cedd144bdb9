/*
 * Computes a view's on-screen pixel rectangle from its screen location and its laid-out size.
 */
package com.cydaren.sdk.tracker.core;

import android.graphics.Rect;
import android.view.View;

final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The view's rectangle on screen, in pixels.
     */
    static Rect getBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A view not yet laid out gives a zero-size rectangle at its location.
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
