// Stand-in for Google Play services' tasks API (not served here): only what the project calls.
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
