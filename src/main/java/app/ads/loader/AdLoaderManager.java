/*
 * Creates one Facebook and one AdMob ad loader, each with a callback that sets that loader's flag
 * and then calls notifyIfReady, so the shared onReady runs once both flags are true. The two flags
 * are the only state the callbacks share. If either loader's constructor throws, that manager
 * stays null and its flag stays false, so notifyIfReady never reaches onReady. createTask sends
 * each request to the loader matching the platform string and returns null when no such loader
 * exists.
 */
package app.ads.loader;

import android.content.Context;

import ad.ActivityProvider;

import admob.AdmobAdLoader;

import analytics.AnalyticsEvent;

import app.download.task.Downloader;
import app.download.task.TaskFactory;

import facebook.FacebookAdLoader;

public class AdLoaderManager implements TaskFactory {
    /**
     * Set only by the AdMob loader's callback; together with facebookLoaded it decides whether
     * onReady may run.
     */
    public boolean admobLoaded;
    public boolean facebookLoaded;
    public FacebookAdLoader facebookManager;
    public AdmobAdLoader admobManager;

    /**
     * Each loader is built in its own try, so a failure in one still lets the other be created.
     */
    public AdLoaderManager(Context context, final Runnable onReady, ActivityProvider activityProvider) {
        try {
            facebookManager = new FacebookAdLoader(context, new Runnable() {
                @Override
                public void run() {
                    facebookLoaded = true;
                    notifyIfReady(onReady);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            admobManager = new AdmobAdLoader(context, new Runnable() {
                @Override
                public void run() {
                    admobLoaded = true;
                    notifyIfReady(onReady);
                }
            }, activityProvider);
        } catch (Exception e) {
            e.printStackTrace();
            // Only an AdMob failure is reported to analytics; a Facebook failure is only printed.
            AnalyticsEvent.create("ad_factory_init")
                    .put("platform", "admob")
                    .put("status", "fail")
                    .send();
        }
    }

    @Override
    public Downloader createTask(String platform, String provider) {
        // The null check covers a loader whose constructor threw, which then answers null like an
        // unknown platform.
        if ("facebook".equals(platform) && facebookManager != null) {
            return facebookManager.createTask(provider);
        } else if ("admob".equals(platform) && admobManager != null) {
            // Unlike the Facebook loader, the AdMob loader also receives the platform string.
            return admobManager.createTask(platform, provider);
        } else {
            return null;
        }
    }

    /**
     * Whichever callback arrives second sees both flags set: Facebook's callback with admobLoaded
     * false does nothing, and the later AdMob callback then runs onReady.
     */
    public void notifyIfReady(Runnable onReady) {
        if (admobLoaded && facebookLoaded && onReady != null) {
            onReady.run();
        }
    }
}
