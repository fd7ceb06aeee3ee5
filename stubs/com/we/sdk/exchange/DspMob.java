// Stand-in for DspMob, the SDK maker's own ad exchange (an ad service): only the member the SDK calls.
package com.we.sdk.exchange;

import android.content.Context;

public final class DspMob {

    private DspMob() {
    }

    /**
     * The stand-in has nothing to start.
     */
    public static void init(Context context) {
    }
}
