/*
 * Fills a shared layout container with one ad at a time, either an adaptive banner, a fixed medium
 * rectangle or a native ad, picked from stored settings, helper gates and which ad unit ids are
 * non-empty. It also keeps a single preloaded interstitial and shows it before letting the caller
 * go on through a callback. All paths share adContainer and the fields holding the current ad
 * objects. Each load destroys the previous object, failures collapse the container, and the
 * activity lifecycle methods pause, resume and destroy what is held. setActivity must run before
 * any ad method, because every SDK and helper call takes its context from getActivity.
 */
package com.belrano.photofames;

import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.ApiKeys;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AdHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AdResultCallback;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Base activity whose public methods loadAdByPriority, loadBannerOrHide, checkProcessAd and
 * processDirectAd are the entry points; everything else is reached from them or from SDK
 * callbacks.
 */
public class LocalBaseActivity extends AppCompatActivity {

    private final String tag = "LocalBaseActivity";
    public DialogHelper dialogHelper = new DialogHelper();
    /**
     * Preloaded interstitial; non-null means one is ready to show. preloadInterstitialAd skips
     * loading while it is set, and the full-screen callbacks clear it after a dismissal or a
     * failure to show.
     */
    private InterstitialAd interstitialAd;
    /**
     * Adaptive banner currently placed in the container; replaced and destroyed on each load,
     * cleared on load failure, and paused or resumed with the activity.
     */
    private AdView bannerAd;
    /**
     * Medium rectangle banner; handled the same way as bannerAd, but sized with a fixed SDK size
     * instead of the container width.
     */
    private AdView rectangleBannerAd;
    /**
     * Looked up lazily from R.id.ad_view_container by whichever method first needs it. Every
     * format clears it before adding its own view, so it holds at most one ad view. onDestroy sets
     * it to null.
     */
    private FrameLayout adContainer;
    /**
     * Native ad currently rendered; it is destroyed before being replaced so the SDK releases the
     * old one.
     */
    private NativeAd nativeAd;
    /**
     * Set only by setActivity; until then getActivity would dereference null.
     */
    private WeakReference<AppCompatActivity> activityRef;
    /**
     * Set by processDirectAd just before an interstitial is shown, and invoked by the dismiss or
     * show-failure callback so the caller continues after the ad.
     */
    private AdResultCallback resultCallback;

    /**
     * Converts the available width in pixels to dp for the adaptive banner. When the container is
     * null or not laid out yet (width 0) it falls back to the screen width. Example: 1080 px at
     * density 2.75 gives 392.7, truncated to 392 dp.
     */
    private AdSize getAdaptiveBannerSize() {
        float adWidthPixels = adContainer != null ? adContainer.getWidth() : 0;

        if (adWidthPixels == 0) {
            adWidthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        }

        // Density comes from the system display metrics, the same source as the fallback width, so
        // both values use one scale.
        float density = Resources.getSystem().getDisplayMetrics().density;
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidth);
    }



    /**
     * Receives each native ad the AdLoader delivers. If the activity is finishing, destroyed or
     * being recreated, it destroys the new ad at once and returns, so nothing is attached to a
     * dying window. Otherwise it swaps the new ad in and renders it.
     */
    private void showNativeAd(NativeAd nativeAdMain) {
        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            nativeAdMain.destroy();
            return;
        }
        // The previous ad has to be destroyed before the field is overwritten; after that
        // assignment the reference to it is gone.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = nativeAdMain;
        // Inflated without a parent, so the view is attached explicitly to the container below
        // after being filled.
        NativeAdView adView =
                (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
        populateNativeAdView(nativeAdMain, adView);
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(adView);
            if (adContainer.getVisibility() == View.GONE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }

    }

    public void onAdStatus(String adType, String success) {

    }

    /**
     * Builds a fresh AdView on every call and adds it to the container before requesting, so the
     * slot is in place while the request runs. It is called only once the container has a laid-out
     * width, which getAdaptiveBannerSize needs.
     */
    private void loadBannerAd() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = new AdView(getActivity());
        bannerAd.setAdUnitId(new ApiKeys().getBannerId(getActivity()));
        // Computed here rather than earlier because the container width is only known after
        // layout.
        AdSize adSize = getAdaptiveBannerSize();
        bannerAd.setAdSize(adSize);
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(bannerAd);
            if (adContainer.getVisibility() == View.GONE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AppLogger.debug(tag, "Banner loadGoogleBannerAdd:onAdClicked");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AppLogger.debug(tag, "Banner loadGoogleBannerAdd:onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                try {
                    AppLogger.debug(tag, "Banner loadGoogleBannerAdd AdError Code:" + adError.getCode());
                    AppLogger.debug(tag, "Banner loadGoogleBannerAdd AdError Message:" + adError.getMessage());
                    AdHelper.recordAdFailure(getActivity());
                    if (bannerAd != null) {
                        bannerAd.destroy();
                        bannerAd = null;
                    }
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                    hideAdContainer();
                } catch (Exception e) {
                    AppLogger.error(e);
                }

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AppLogger.debug(tag, "Banner loadGoogleBannerAdd:onAdImpression");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AppLogger.debug(tag, "Banner loadGoogleBannerAdd:onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AppLogger.debug(tag, "Banner loadGoogleBannerAdd:onAdOpened");
            }
        });
        // A default request with no extras; the listener is attached before loadAd so no callback
        // is missed.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * Prepares the container for a banner: visible, at least 50 dp tall, tinted background, and
     * software rendering on API 21 or on devices whose lowercased model name contains the
     * substring below. It then defers loadBannerAd until the container's first global layout.
     */
    private void loadBannerWithLayout() {

        if (adContainer == null) {
            adContainer = findViewById(R.id.ad_view_container);
        }
        adContainer.removeAllViews();

        if (adContainer.getVisibility() == View.GONE) {
            adContainer.setVisibility(View.VISIBLE);
        }


        try {
            // Software rendering on API 21 and Nexus devices
            boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
            // Model matching is case-insensitive because the model string is lowercased before the
            // substring test. The try block keeps a failure in this detection from stopping the ad
            // load.
            boolean isBuggyGalaxyNexus = Build.MODEL.toLowerCase().contains("nexus");
            if (isLollipop || isBuggyGalaxyNexus) {
                adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
        // Converts 50 dp to pixels with the current density, for example 150 px at density 3.0, so
        // the container keeps room before the banner arrives.
        int minimumHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        adContainer.setMinimumHeight(minimumHeight);
        adContainer.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));

        try {
            // The adaptive banner size needs the container's laid-out width
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first. Adding the banner causes another layout
                    // pass, and without the removal each pass would call loadBannerAd again and
                    // replace the banner repeatedly.
                    adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    loadBannerAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If the listener cannot be registered, the load is posted to the container's message
            // queue instead of running immediately.
            adContainer.post(this::loadBannerAd);
        }
    }

    /**
     * Returns the activity given to setActivity, or null once that activity has been
     * garbage-collected.
     */
    public AppCompatActivity getActivity() {
        return activityRef.get();
    }

    /**
     * Prepares the container as loadBannerWithLayout does, but reserves 300 dp, then requests one
     * native ad for the native ad unit id. Success goes to showNativeAd; failure destroys any held
     * native ad and collapses the container.
     */
    private void loadNativeAd() {
        if (adContainer == null) {
            adContainer = findViewById(R.id.ad_view_container);
        }
        adContainer.removeAllViews();
        if (adContainer.getVisibility() == View.GONE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        try {
            // Software rendering on API 21 and Nexus devices
            boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
            boolean isBuggyGalaxyNexus = Build.MODEL.toLowerCase().contains("nexus");
            if (isLollipop || isBuggyGalaxyNexus) {
                adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }

        int minimumHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        adContainer.setMinimumHeight(minimumHeight);
        adContainer.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        AdLoader.Builder builder =
                new AdLoader.Builder(getActivity(), new ApiKeys().getNativeAdId(getActivity()));
        // The lambda parameter hides the nativeAd field, so showNativeAd receives the newly loaded
        // ad, and the field is replaced inside showNativeAd.
        builder.forNativeAd(nativeAd -> showNativeAd(nativeAd));

        // Video assets start muted; these options apply to every ad this loader returns.
        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        AppLogger.debug(tag, "NativeAd loadGoogleNativeAdd:onAdClicked");
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        AppLogger.debug(tag, "NativeAd loadGoogleNativeAdd:onAdClosed");
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        super.onAdFailedToLoad(adError);
                                        AppLogger.debug(tag, "NativeAd loadGoogleNativeAdd:onAdFailedToLoad AdError Code:" + adError.getCode());
                                        AppLogger.debug(tag, "NativeAd loadGoogleNativeAdd:onAdFailedToLoad AdError Message:" + adError.getMessage());
                                        AdHelper.recordAdFailure(getActivity());
                                        // Inside this listener nativeAd refers to the field, so a
                                        // previously shown native ad is destroyed when a later
                                        // request fails.
                                        if (nativeAd != null) {
                                            nativeAd.destroy();
                                            nativeAd = null;
                                        }
                                        if (adContainer != null) {
                                            adContainer.removeAllViews();
                                        }
                                        hideAdContainer();
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        super.onAdImpression();
                                        AppLogger.debug(tag, "NativeAd loadGoogleNativeAdd:onAdImpression");
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        AppLogger.debug(tag, "NativeAd loadGoogleNativeAdd:onAdLoaded");
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        super.onAdOpened();
                                        AppLogger.debug(tag, "NativeAd loadGoogleNativeAdd:onAdOpened");
                                    }
                                })
                        .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Same container preparation with 250 dp reserved, which matches the height of the fixed
     * medium rectangle size. Because the size does not depend on width, the request is made
     * immediately and not deferred to a layout pass.
     */
    private void loadMediumRectangleAd() {
        if (adContainer == null) {
            adContainer = findViewById(R.id.ad_view_container);
        }
        adContainer.removeAllViews();
        if (adContainer.getVisibility() == View.GONE) {
            adContainer.setVisibility(View.VISIBLE);
        }


        try {
            // Software rendering on API 21 and Nexus devices
            boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
            boolean isBuggyGalaxyNexus = Build.MODEL.toLowerCase().contains("nexus");
            if (isLollipop || isBuggyGalaxyNexus) {
                adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
        int minimumHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
        adContainer.setMinimumHeight(minimumHeight);
        adContainer.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        // Destroys the previous rectangle view before creating a new one, so repeated calls do not
        // leave live AdViews behind.
        if (rectangleBannerAd != null) {
            rectangleBannerAd.destroy();
        }
        rectangleBannerAd = new AdView(getActivity());
        rectangleBannerAd.setAdUnitId(new ApiKeys().getSquareBannerId(getActivity()));
        AdSize adSize = AdSize.MEDIUM_RECTANGLE;
        rectangleBannerAd.setAdSize(adSize);
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(rectangleBannerAd);
            if (adContainer.getVisibility() == View.GONE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
        rectangleBannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AppLogger.debug(tag, "Banner loadGoogleBannerAdd:onAdClicked");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AppLogger.debug(tag, "Banner loadGoogleBannerAdd:onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                try {
                    AppLogger.debug(tag, "Banner loadGoogleBannerAdd AdError Code:" + adError.getCode());
                    AppLogger.debug(tag, "Banner loadGoogleBannerAdd AdError Message:" + adError.getMessage());
                    AdHelper.recordAdFailure(getActivity());
                    if (rectangleBannerAd != null) {
                        rectangleBannerAd.destroy();
                        rectangleBannerAd = null;
                    }
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                    hideAdContainer();
                } catch (Exception e) {
                    AppLogger.error(e);
                }

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AppLogger.debug(tag, "Banner loadGoogleBannerAdd:onAdImpression");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AppLogger.debug(tag, "Banner loadGoogleBannerAdd:onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AppLogger.debug(tag, "Banner loadGoogleBannerAdd:onAdOpened");
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        rectangleBannerAd.loadAd(adRequest);
    }

    /**
     * When advanceCounter is true, the ad counter advances before the gates are read, so the checks
     * below see the updated count. A preload needs every gate to pass, plus a non-empty
     * interstitial id and an enabled placement.
     */
    public void checkProcessAd(boolean advanceCounter) {
        try {
            if (advanceCounter) {
                AdHelper.updateAdCounter(getActivity());
            }
            AppLogger.debug(tag, "Interstitial CheckProcessAd canAdRewardVideoImpressionsInterval : " + AdHelper.canAdRewardVideoImpressionsInterval(getActivity()));
            AppLogger.debug(tag, "Interstitial CheckProcessAd canAdImpressionsInterval : " + AdHelper.canAdImpressionsInterval(getActivity()));
            AppLogger.debug(tag, "Interstitial CheckProcessAd canShowDirectAd : " + AdHelper.canShowDirectAd(getActivity()));
            // Shared gate, also used by loadBannerOrHide, loadAdByPriority and processDirectAd:
            // the device must be online and the stored int "add_data" must equal 4 (the default 0
            // fails).
            if (AppUtils.isOnline(getActivity()) && AppUtils.getInt(getActivity(), "add_data", 0) == 4) {
                // A preload needs the direct-ad, interstitial-load and reward-interval checks all
                // to be true at the same time.
                if (AdHelper.canShowDirectAd(getActivity()) && AdHelper.canLoadInterstitial(getActivity()) && AdHelper.canAdRewardVideoImpressionsInterval(getActivity())) {
                    AppLogger.info(tag, "Interstitial CheckProcessAd Call");
                    // An empty interstitial id skips the preload instead of issuing a request with
                    // no unit.
                    if (new ApiKeys().getInterstitialId(getActivity()).length() != 0) {
                        if (AdHelper.isAdPlacementEnabled(getActivity(), "ad_display_interstitial_activity_data")) {
                            // preloadInterstitialAd does nothing if an interstitial is already
                            // held, so calling this repeatedly never queues a second load.
                            preloadInterstitialAd();
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers never see a failure from this
            // method.
            AppLogger.error(e);
        }
    }

    /**
     * Registers each asset view with the NativeAdView so the SDK can attribute clicks and
     * impressions, then fills the views from the ad. Headline and media are required. Missing
     * optional text, price, rating and advertiser assets are set INVISIBLE, which keeps their
     * space, while a missing icon is set GONE, which removes its space.
     */
    private void populateNativeAdView(NativeAd nativeAdMain, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAdMain.getHeadline());
        // requireNonNull throws if the ad has no media content or the layout lacks the media view;
        // the exception then propagates out of showNativeAd.
        Objects.requireNonNull(adView.getMediaView()).setMediaContent(Objects.requireNonNull(nativeAdMain.getMediaContent()));

        if (nativeAdMain.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAdMain.getBody());
        }

        if (nativeAdMain.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAdMain.getCallToAction());
        }

        // Only the icon collapses entirely when absent; the other optional assets keep their place
        // so the layout does not shift.
        if (nativeAdMain.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull((ImageView) adView.getIconView()).setImageDrawable(nativeAdMain.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAdMain.getPrice() == null) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAdMain.getPrice());
        }

        if (nativeAdMain.getStore() == null) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAdMain.getStore());
        }

        if (nativeAdMain.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.INVISIBLE);
        } else {
            // The rating is a Double from the SDK and is converted to float for the RatingBar.
            Objects.requireNonNull(((RatingBar) adView.getStarRatingView())).setRating((nativeAdMain.getStarRating()).floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAdMain.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull((TextView) adView.getAdvertiserView()).setText((nativeAdMain.getAdvertiser()));
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // setNativeAd is called after every asset view has been registered and populated, so the
        // SDK sees the final views.
        adView.setNativeAd(nativeAdMain);
        // Video end is only logged; a video asset does not change how the view is laid out.
        VideoController vc = nativeAdMain.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(
                    new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            AppLogger.debug(tag, "NativeAd loadGoogleNativeAdd:Video status: Video playback has ended.");
                            super.onVideoEnd();
                        }
                    });
        } else {
            AppLogger.debug(tag, "NativeAd loadGoogleNativeAdd:Video status: Ad does not contain a video asset.");
        }
    }

    /**
     * Loads the adaptive banner only when online, the reward interval allows it, "add_data" equals
     * 4, the banner id is non-empty and the banner placement is enabled. Every failing check ends
     * in hideAdContainer.
     */
    public void loadBannerOrHide() {
        if (AppUtils.isOnline(getActivity()) && AdHelper.canAdRewardVideoImpressionsInterval(getActivity()) && AppUtils.getInt(getActivity(), "add_data", 0) == 4) {
            if (new ApiKeys().getBannerId(getActivity()).length() != 0) {
                if (AdHelper.isAdPlacementEnabled(getActivity(), "ad_display_google_banner_activity_data")) {
                    loadBannerWithLayout();
                } else {
                    hideAdContainer();
                }
            } else {
                hideAdContainer();
            }
        } else {
            hideAdContainer();
        }

    }

    /**
     * Picks one format by priority. Example: with the gate and native placement passing and
     * "direct_add" unset (default true), a non-empty square id loads the medium rectangle,
     * otherwise a non-empty native id loads the native ad, otherwise it falls back to the banner.
     * With "direct_add" false the square id is never considered.
     */
    public void loadAdByPriority() {
        if (AppUtils.isOnline(getActivity()) && AdHelper.canAdRewardVideoImpressionsInterval(getActivity()) && AppUtils.getInt(getActivity(), "add_data", 0) == 4) {
            if (AdHelper.isAdPlacementEnabled(getActivity(), "ad_display_google_native_advance_activity_data")) {
                if (AppUtils.getBoolean(getActivity(), "direct_add", true)) {
                    if (new ApiKeys().getSquareBannerId(getActivity()).length() != 0) {
                        loadMediumRectangleAd();
                    } else {
                        if (new ApiKeys().getNativeAdId(getActivity()).length() != 0) {
                            loadNativeAd();
                        } else {
                            // loadBannerOrHide checks the outer gates again, so this fallback can
                            // still end in hideAdContainer.
                            loadBannerOrHide();
                        }
                    }
                } else {
                    if (new ApiKeys().getNativeAdId(getActivity()).length() != 0) {
                        loadNativeAd();
                    } else {
                        loadBannerOrHide();
                    }
                }
            } else {
                loadBannerOrHide();
            }
        } else {
            hideAdContainer();
        }
    }

    /**
     * Clears the container and sets it GONE. It does not destroy ad objects held in the fields;
     * the failure callbacks do that before calling it.
     */
    public void hideAdContainer() {
        if (adContainer == null) {
            adContainer = findViewById(R.id.ad_view_container);
        }
        adContainer.removeAllViews();
        if (adContainer.getVisibility() == View.VISIBLE) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Works as a single-slot cache: a load starts only when no interstitial is held. The loaded ad
     * is stored and given a full-screen callback, which clears the slot after dismissal or a
     * failure to show, so a later checkProcessAd can preload again.
     */
    private void preloadInterstitialAd() {
        if (interstitialAd != null) {
            AppLogger.debug(AdHelper.TAG, "Interstitial preloadGoogleInterstitialAd Already Loaded");
        } else {
            AppLogger.debug(AdHelper.TAG, "Interstitial preloadGoogleInterstitialAd New Load");
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(getActivity(), new ApiKeys().getInterstitialId(getActivity()), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull final InterstitialAd interstitialAd) {
                            // The qualified field is needed because the callback parameter has the
                            // same name as the field.
                            LocalBaseActivity.this.interstitialAd = interstitialAd;
                            AppLogger.debug(AdHelper.TAG, "Interstitial preloadGoogleInterstitialAd: New onAdLoaded");
                            AppLogger.debug(AdHelper.TAG, "interstitialGooglePreLoadAd: onAdImpression");
                            interstitialAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            AppLogger.debug(AdHelper.TAG, "Interstitial preloadGoogleInterstitialAd: onAdClosed");
                                            if (LocalBaseActivity.this.interstitialAd != null) {
                                                LocalBaseActivity.this.interstitialAd = null;
                                            }
                                            // The stored callback runs after the ad closes, which
                                            // is how processDirectAd's caller continues after a
                                            // shown interstitial.
                                            if (LocalBaseActivity.this.resultCallback != null) {
                                                LocalBaseActivity.this.resultCallback.onResult();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            if (LocalBaseActivity.this.interstitialAd != null) {
                                                LocalBaseActivity.this.interstitialAd = null;
                                            }
                                            AppLogger.debug(tag, "Interstitial preloadGoogleInterstitialAd AdError Code:" + adError.getCode());
                                            AppLogger.debug(tag, "Interstitial preloadGoogleInterstitialAd AdError Message:" + adError.getMessage());
                                            AdHelper.recordAdFailure(getActivity());
                                            // A show failure also releases the caller and counts
                                            // as an ad failure in AdHelper.
                                            if (LocalBaseActivity.this.resultCallback != null) {
                                                LocalBaseActivity.this.resultCallback.onResult();
                                            }
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            AppLogger.debug(AdHelper.TAG, "Interstitial preloadGoogleInterstitialAd: onAdClicked");
                                        }
                                    });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            if (LocalBaseActivity.this.interstitialAd != null) {
                                LocalBaseActivity.this.interstitialAd = null;
                            }
                            AppLogger.debug(tag, "Interstitial preloadGoogleInterstitialAd AdError Code:" + adError.getCode());
                            AppLogger.debug(tag, "Interstitial preloadGoogleInterstitialAd AdError Message:" + adError.getMessage());
                            AdHelper.recordAdFailure(getActivity());
                        }
                    });
        }
    }

    /**
     * resultCallback runs on every path, except when an interstitial is actually shown. In that
     * case it is stored and runs when the ad is dismissed or fails to show.
     */
    public void processDirectAd(AdResultCallback resultCallback, int isCheck) {
        try {
            AppLogger.info(tag, "Interstitial processDirectAd : Call isCheck >> " + isCheck);
            AppLogger.debug(tag, "Interstitial processDirectAd canAdRewardVideoImpressionsInterval : " + AdHelper.canAdRewardVideoImpressionsInterval(getActivity()));
            // Every branch below either shows a held interstitial or calls resultCallback right
            // away, including the exception path.
            if (AppUtils.isOnline(getActivity()) && AppUtils.getInt(getActivity(), "add_data", 0) == 4) {
                if (AdHelper.canAdRewardVideoImpressionsInterval(getActivity())) {
                    AppLogger.debug(tag, "Interstitial processDirectAd canAdImpressionsInterval : " + AdHelper.canAdImpressionsInterval(getActivity()));
                    AppLogger.debug(tag, "Interstitial processDirectAd canShowDirectAd : " + AdHelper.canShowDirectAd(getActivity()));
                    // Showing needs both canShowDirectAd and canAdImpressionsInterval; the preload
                    // gate in checkProcessAd uses a different set of checks.
                    if (AdHelper.canShowDirectAd(getActivity()) && AdHelper.canAdImpressionsInterval(getActivity())) {
                        if (interstitialAd != null) {
                            AppLogger.info(tag, "Interstitial processDirectAd interstitialGooglePreLoadAd  Already Loaded");

                            // Stored before the show call so the dismiss or failure callback can
                            // find it.
                            this.resultCallback = resultCallback;
                            showInterstitialAd();
                        } else {
                            AppLogger.info(tag, "Interstitial processDirectAd isPreLoadInterstitialAd >> Not Loaded");
                            resultCallback.onResult();
                        }
                    } else {
                        // When the show gates fail, the caller continues first, and then isCheck
                        // decides the follow-up: 1 advances the counter and then checks for a
                        // preload, 0 only checks for a preload, and 2 does neither. With 1,
                        // checkProcessAd(false) reads the count that was just advanced.
                        AppLogger.info(tag, "Interstitial processDirectAd isPreLoadInterstitialAd ** Not Loaded");
                        resultCallback.onResult();
                        if (isCheck != 2) {
                            if (isCheck == 1) {
                                AdHelper.updateAdCounter(getActivity());
                            }

                            checkProcessAd(false);
                        }
                    }
                } else {
                    resultCallback.onResult();
                }
            } else {
                resultCallback.onResult();
            }

        } catch (Exception ex) {
            AppLogger.error(ex);
            // Even after an exception the caller is released, so a flow waiting on this method
            // does not stall.
            resultCallback.onResult();
        }
    }

    /**
     * Records the show and the impression and stores the current time under
     * "previous_load_add_timemills" before calling show. The caller must make sure interstitialAd
     * is non-null. The field is cleared by the full-screen callbacks, not here.
     */
    private void showInterstitialAd() {
        AdHelper.recordAdShown(getActivity());
        AdHelper.recordAdImpression(getActivity());
        AppUtils.putLong(getActivity(), "previous_load_add_timemills", System.currentTimeMillis());
        interstitialAd.show(getActivity());
    }

    /**
     * Held weakly, so this reference alone does not keep that activity from being collected.
     */
    public void setActivity(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Releases the container and every held ad before the superclass teardown. The interstitial is
     * only dropped, because the code calls no destroy method on it.
     */
    @Override
    public void onDestroy() {
        try {
            AppLogger.info(tag, "onDestroy");
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer = null;
            }
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
            if (rectangleBannerAd != null) {
                rectangleBannerAd.destroy();
                rectangleBannerAd = null;
            }
            if (interstitialAd != null) {
                interstitialAd = null;
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
        super.onDestroy();
        try {
            // An explicit request to the runtime to collect garbage after teardown; failures are
            // only logged.
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    /**
     * Banner views are paused before the superclass pause. The native ad is not paused here.
     */
    @Override
    protected void onPause() {
        try {
            if (bannerAd != null) {
                bannerAd.pause();
            }
            if (rectangleBannerAd != null) {
                rectangleBannerAd.pause();
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The superclass resumes first, then any held banner views resume their refresh.
        super.onResume();

        try {
            if (bannerAd != null) {
                bannerAd.resume();
            }
            if (rectangleBannerAd != null) {
                rectangleBannerAd.resume();
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }
}
