/*
 * Mutable holder of a counter, a raw HashSet named uniqueViews and an attachment flag, starting at
 * zero, empty and false.
 */
package com.cydaren.sdk.tracker.core;

import java.util.HashSet;

final class ViewTrackingState {

    int count = 0;
    final HashSet uniqueViews = new HashSet<>();
    boolean isAttached = false;

    ViewTrackingState() {
    }
}
