/*
 * Decides whether an app open ad is shown, and tracks the foreground activity to make that
 * decision. The constructor registers the object for activity callbacks and for process lifecycle
 * events, so currentActivity is only tracked once an instance exists. The static show methods and
 * the instance callbacks share the same static fields. showAdIfAvailable checks its conditions in
 * order: splash screen first, then an ad already showing, then whether a fresh ad is held. Only
 * after those checks does it attach a full-screen callback and show the ad.
 */
package com.lanlevio.document.reader.doc.pdf.reader.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lanlevio.document.reader.doc.pdf.reader.DocApplication;
import com.lanlevio.document.reader.doc.pdf.reader.SplashActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";

    /**
     * Set just before show and cleared on dismissal or show failure; while true, further show
     * requests return without calling their listener.
     */
    private static boolean isShowingAd = false;

    private static AppOpenAd appOpenAd = null;
    private static DocApplication myApplication;
    private static Activity currentActivity;

    /**
     * Load time in epoch milliseconds; at 0 the computed age is the whole current epoch time, so
     * the four-hour freshness check fails.
     */
    private static long loadTime = 0;
    /**
     * Package-private so AppOpenLoadCallback can reset it when a load fails.
     */
    static boolean isLoadingAd = false;

    public AppOpenManager(DocApplication myApplication) {
        AppOpenManager.myApplication = myApplication;
        AppOpenManager.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    private static void loadAd() {
    }

    /**
     * Convenience overload that supplies a listener which does nothing on completion.
     */
    public static void showAdIfAvailable(@NonNull Activity activity) {
        showAdIfAvailable(activity, new OnShowAdCompleteListener() {
            @Override
            public void onShowAdComplete() {
            }
        });
    }

    public static void showAdIfAvailable(@NonNull Activity activity,
                                         @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
        // Tests the tracked activity, not the argument, so the splash case depends on the
        // lifecycle callbacks having run.
        if (currentActivity instanceof SplashActivity) {
            onShowAdCompleteListener.onShowAdComplete();
            return;
        }
        Log.d(LOG_TAG, "showAdIfAvailable " + (!isShowingAd) + " " + (appOpenAd != null) + " " + wasLoadTimeLessThanNHoursAgo(4));
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            Log.d(LOG_TAG, "The app open ad is already showing.");
            // Unlike the other early returns, this path never calls the listener; the showing ad's
            // callback completes it instead.
            return;
        }

        if (!isAdAvailable()) {
            Log.d(LOG_TAG, "The app open ad is not ready yet.");
            onShowAdCompleteListener.onShowAdComplete();
            return;
        }

        Log.d(LOG_TAG, "Will show ad.");
        // Dismissal and show failure both drop the held ad, clear the flag and complete the
        // listener, so the next call needs a freshly loaded ad.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        isShowingAd = false;
                        onShowAdCompleteListener.onShowAdComplete();
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        appOpenAd = null;
                        isShowingAd = false;
                        Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        onShowAdCompleteListener.onShowAdComplete();
                        loadAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // Set before show so a second call made while the ad is opening returns early.
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    private static boolean isAdAvailable() {
        // Requires both a held ad and a load under four hours old; a null ad alone makes this
        // false regardless of time.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * With numHours 4 the limit is 14,400,000 ms; an age of 3h59m passes, while exactly 4h fails
     * because the comparison is strict.
     */
    private static boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Both start and resume update the tracked activity, so it follows whichever activity came
        // forward last.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the tracked activity itself is destroyed, so the splash check sees null
        // until the next start or resume.
        if (currentActivity == activity) currentActivity = null;
    }

    /**
     * Runs when the whole process moves to the foreground; it only logs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d(LOG_TAG, "onStart");
    }
}
