/*
 * Pairs a view with a rectangle: with a parent, the view's left and top are offset by the parent
 * rectangle's origin, and without one ViewUtils supplies the rectangle.
 */
package com.cydaren.sdk.tracker.core;

import android.graphics.Rect;
import android.view.View;

final class ViewBounds {
    final View view;
    final Rect bounds;

    ViewBounds(View view, ViewBounds parentBounds) {
        this.view = view;
        if (parentBounds != null) {
            // For example, a parent at (100,200) and a 50×30 child at left 10, top 20 give bounds
            // (110,220)-(160,250).
            int xShift = parentBounds.bounds.left + view.getLeft();
            int yShift = parentBounds.bounds.top + view.getTop();
            this.bounds = new Rect(xShift, yShift, view.getWidth() + xShift, view.getHeight() + yShift);
        } else {
            this.bounds = ViewUtils.getBounds(view);
        }
    }
}
