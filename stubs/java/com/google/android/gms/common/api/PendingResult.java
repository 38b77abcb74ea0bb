/* Stand-in for Play services' PendingResult (com.google.android.gms.common.api.PendingResult), not served here: the stand-in's results are ready at once. */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Returns at once and ignores the timeout; Play services blocks up to it.
     */
    public R await(long time, TimeUnit units) {
        return result;
    }
}
