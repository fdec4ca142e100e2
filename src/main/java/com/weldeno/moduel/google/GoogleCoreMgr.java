/*
 * Runs the Play in-app review flow in two asynchronous steps: requestReviewFlow fetches a
 * ReviewInfo, and its completion listener launches the flow with it.
 */
package com.weldeno.moduel.google;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.weldeno.utils.LogUtil;

/**
 * Google Play 应用内评价
 */
public class GoogleCoreMgr {

    private static final String TAG = GoogleCoreMgr.class.getSimpleName();
    private static GoogleCoreMgr instance;

    /**
     * Created lazily; the method is synchronized so concurrent first calls share one instance.
     */
    public static synchronized GoogleCoreMgr getInstance() {
        if (instance == null) {
            instance = new GoogleCoreMgr();
        }
        return instance;
    }

    public void launchReviewFlow(final Activity activity) {
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // A failed request is only logged and never retried, and the launched flow's own
                // result is not observed.
                if (task.isSuccessful()) {
                    manager.launchReviewFlow(activity, task.getResult());
                } else {
                    LogUtil.errorLog(TAG, "requestReviewFlow failed: " + task.getException());
                }
            }
        });
    }
}
