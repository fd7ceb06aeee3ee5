// Stand-in for the Android Support Library's ViewCompat (not served at a version with isAttachedToWindow): the one member the SDK calls.
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {

    private ViewCompat() {
    }

    public static boolean isAttachedToWindow(View view) {
        // Needs API 19, unlike ViewCompat, which checks getWindowToken() on older versions.
        return view.isAttachedToWindow();
    }
}
