// Stand-in for Play Core's in-app review (com.google.android.play:core, not served by the
// registry). There is no Play Store here, so a review flow can never be requested: the request
// completes unsuccessfully, as it does on a device without the store.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(null, false);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null, false);
    }
}
