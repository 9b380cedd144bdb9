// Stand-in for Play Games' games client (not served here): pop-ups need a view to anchor on.
package com.google.android.gms.games;

import android.view.View;

public final class GamesClient {
    GamesClient() {
    }

    public void setViewForPopups(View view) {
        // No pop-ups are shown here.
    }
}
