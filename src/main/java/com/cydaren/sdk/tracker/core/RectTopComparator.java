/*
 * Orders Rect objects by ascending top edge; the comparator is raw, so a non-Rect argument throws
 * ClassCastException.
 */
package com.cydaren.sdk.tracker.core;

import android.graphics.Rect;

import java.util.Comparator;

final class RectTopComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        return Integer.valueOf(((Rect)o1).top).compareTo(((Rect) o2).top);
    }
}
