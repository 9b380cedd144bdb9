// Stand-in for Google Play services' tasks API (not served here): only what the project calls.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
