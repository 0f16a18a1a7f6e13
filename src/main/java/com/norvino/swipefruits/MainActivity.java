/*
 * Android host for the libGDX game. It builds a full-screen layout with the game view underneath
 * and a banner ad pinned to the bottom centre, and passes this one object to the game as all three
 * callback interfaces. The game calls showAds and showInterstitialAd from its own thread, so both
 * switch to the UI thread with runOnUiThread. A Timer started at the end of onCreate reloads the
 * banner now and then, and analytics events go through the EasyTracker Tracker. The lifecycle
 * methods pause, resume and destroy the banner and stop the timer, so ads and tracking follow the
 * activity.
 */
package com.norvino.swipefruits;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norvino.swipefruits.manager.IActivityRequestHandler;
import com.norvino.swipefruits.manager.IEventManager;
import com.norvino.swipefruits.manager.IMoreApps;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AndroidApplication implements IActivityRequestHandler, IEventManager, IMoreApps {

    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    /**
     * Wrapper around the banner. showAds toggles its visibility, and the refresher loads a new
     * banner only while it is VISIBLE.
     */
    protected RelativeLayout adViewLayout;
    protected AdView adView;
    protected Tracker tracker;
    private InterstitialAd interstitialAd;
    RelativeLayout layout;
    /**
     * Time of the last getAdRequest call, in epoch milliseconds. It starts at 0, so the first
     * timer tick always passes the 20 s check.
     */
    private long lastLoadAds;
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new RelativeLayout(this);
        // Android requires window features to be requested before setContentView at the end of
        // this method, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useGL20 = false;
        cfg.useWakelock = true;
        // TheGame receives this activity three times, once for each interface: request handler,
        // event manager and store links.
        View game = initializeForView(new TheGame(this, this, this), cfg);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);

        // Set an AdListener for the InterstitialAd.
        interstitialAd.setAdListener(new AdListener() {
            // Fires once the loadAd call in showInterstitialAd completes, so an interstitial
            // appears as soon as it is loaded and is counted as an analytics event. A failed load
            // is ignored and nothing is shown.
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    event("Ads", "show ad", "InterstitialAd", 0L);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });


        // The game view is added first, so the ad wrapper added after it draws on top.
        layout.addView(game);

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);

        adViewLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        adViewLayout.addView(adView, adParams);

        // The same bottom-centre rules as for the banner, applied one level up: the first set
        // places the banner inside its wrapper, and this set places the wrapper inside the root
        // layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layout.addView(adViewLayout, params);

        setContentView(layout);
        // The tracker context is set before getTracker is called. The refresher starts last, so
        // its first tick finds adView and adViewLayout already built.
        EasyTracker.getInstance().setContext(this);
        tracker = EasyTracker.getTracker();
        refresherThread();
    }

    /**
     * Builds a banner request that also serves test ads on the emulator, then adds keywords. It
     * stamps lastLoadAds so the refresher waits another 20 s. If adding a keyword throws, the
     * exception goes to analytics and the request is still returned with whatever keywords were
     * added.
     */
    private AdRequest getAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        try {
            adRequest.getKeywords().add("game");
            adRequest.getKeywords().add("kids game");
            adRequest.getKeywords().add("fruits");
            adRequest.getKeywords().add("swiped");
            adRequest.getKeywords().add("puzzle");
            adRequest.getKeywords().add("swiped fruits");
            adRequest.getKeywords().add("2d game");
            adRequest.getKeywords().add("fun game");


        } catch (Exception e) {
            event(e);
        }

        lastLoadAds = System.currentTimeMillis();
        return adRequest;
    }

    @Override
    public void showAds(final boolean show) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (show) {
                    adViewLayout.setVisibility(View.VISIBLE);
                } else {
                    adViewLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showInterstitialAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                try {
                    adRequest.getKeywords().add("game");
                    adRequest.getKeywords().add("kids game");
                    adRequest.getKeywords().add("fruits");
                    adRequest.getKeywords().add("swiped");
                    adRequest.getKeywords().add("puzzle");
                    adRequest.getKeywords().add("swiped fruits");
                    adRequest.getKeywords().add("2d game");
                    adRequest.getKeywords().add("fun game");
                } catch (Exception e) {
                    event(e);
                }
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * The Handler binds to the thread that calls onCreate. Timer ticks run on a background thread,
     * so they post to this Handler to reach the UI thread, where adView may be touched. The timer
     * fires first after 500 ms, then every 20 s, until the activity is destroyed.
     */
    protected void refresherThread() {
        final Handler mHandler = new Handler();

        // Create runnable for posting
        final Runnable mUpdateResults = new Runnable() {
            // Reloads the banner only if at least 20000 ms have passed since the last request and
            // the wrapper is visible. Example: lastLoadAds is 0 at start, so the tick at 500 ms
            // loads at once. A tick while ads are hidden does nothing, and the first visible tick
            // after that loads straight away because the gap has grown past 20 s.
            public void run() {
                if (System.currentTimeMillis() - lastLoadAds >= 20000) {
                    if (adView != null && adViewLayout.getVisibility() == View.VISIBLE) {
                        adView.loadAd(getAdRequest());
                        event("Ads", "show ad", "Banner Ad", 0L);
                    }
                }

            }

        };

        int delay = 500; // delay in milliseconds

        int period = 20000; // repeat every 20 sec.

        timer = new Timer();

        timer.scheduleAtFixedRate(new TimerTask() {

            public void run() {

                mHandler.post(mUpdateResults);

            }

        }, delay, period);

    }

    @Override
    public void onDestroy() {
        // Cancelling first stops further ticks from posting banner reloads after the banner is
        // destroyed.
        timer.cancel();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses, and onResume resumes it after the
        // activity resumes, so the banner is never active while the activity is not.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart here and activityStop in onStop bracket the visible period that
        // EasyTracker records as a session.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    public Tracker getTracker() {
        return tracker;
    }

    @Override
    public String link() {
        return "market://search?q=pub:ExampleStudio";
    }

    @Override
    public String infoLink() {
        return "market://details?id=com.norvino.swipefruits";
    }

    @Override
    public void event(String category, String action, String label, Long value) {

        if (getTracker() != null) {
            getTracker().sendEvent(category, action, label, value);
        }
    }

    @Override
    public void event(String category, String action, String label) {
        event(category, action, label, 0L);
    }

    @Override
    public void eventClick(String category, String label) {
        event(category, "click", label, 0L);
    }

    /**
     * Uses the runtime class's simple name as the category, so obj must not be null.
     */
    @Override
    public void eventClick(Object obj, String label) {
        event(obj.getClass().getSimpleName(), "click", label, 0L);
    }

    @Override
    public void event(Throwable ex) {

        if (getTracker() != null) {
            getTracker().sendException(getClass().getSimpleName(), ex, false);
        }
    }
}
