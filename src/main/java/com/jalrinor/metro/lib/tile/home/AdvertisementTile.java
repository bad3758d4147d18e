/*
 * Shows a native advertisement inside a home-screen tile. createView inflates a layout with a
 * loading animation, an error view and three ad containers, hides the containers, and gives the
 * generic container and the tile size to a MetroNativeMediationManager that uses this tile as its
 * INativeAdCallback and starts loading. The manager answers through displayAd, which fills the
 * generic container from an INativeAd, or through onError, which swaps the loading animation for
 * the error view. displayContentAd and displayInstallAd fill the AdMob content and app-install
 * views in the same way. Each display path hides the loading and error views before it shows its
 * ad view.
 */
package com.jalrinor.metro.lib.tile.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.utils.CrashReporting;
import com.jalrinor.gui.views.GifView;
import com.jalrinor.gui.views.VerticalMarqueeTextView;
import com.jalrinor.mediation.INativeAd;
import com.jalrinor.mediation.INativeAdCallback;
import com.jalrinor.metro.lib.ad.MetroNativeMediationManager;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.win8.lib.R;

/**
 * The tile is its own ad callback, so the mediation manager created in createView drives every
 * display change through this object.
 */
public class AdvertisementTile extends TileEntityTile implements INativeAdCallback {

    private static final String TAG = LogHelper.makeLogTag(AdvertisementTile.class);
    /**
     * The ad views and status views are looked up once in createView, and every display method
     * dereferences them, so createView must run before any callback arrives.
     */
    protected ViewGroup adFrame;
    protected NativeContentAdView adViewContent;
    protected NativeAppInstallAdView adViewInstall;
    protected ViewGroup adView;

    protected View errorView;
    protected GifView loadingView;

    final boolean DEBUG_ADDS = false;

    public AdvertisementTile(Context context, Tile tile) {
        super(context, tile);
    }

    @Override
    protected View createView() {

        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this tile as root the layout is attached to the tile, and the returned view is the
        // tile itself, so later lookups search the whole inflated tree.
        View v = inflater.inflate(R.layout.view_metro_ad, this);

        adFrame = (ViewGroup)v.findViewById(R.id.adview_frame);
        errorView = v.findViewById(R.id.adview_native_error);

        loadingView = (GifView) v.findViewById(R.id.adview_native_loading);
        loadingView.setAnimatedDrawable(R.drawable.windows_loading_white);
        loadingView.setDuration(20);

        adViewContent = (NativeContentAdView)v.findViewById(R.id.adview_native_content);
        adViewInstall = (NativeAppInstallAdView)v.findViewById(R.id.adview_native_install);
        adView = (ViewGroup)v.findViewById(R.id.adview_native_container);

        // All ad views start hidden, so no ad content shows until a callback reveals the matching
        // view.
        adViewContent.setVisibility(View.GONE);
        adViewInstall.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);

        Context ctx = getContext();

        // The manager gets only the generic container and the tile size, and it replies through
        // the callback methods below, so displayAd or onError may run after createView has
        // returned.
        MetroNativeMediationManager mediationManager = new MetroNativeMediationManager(ctx, this);
        mediationManager.setAdView(adView);
        // The same size is checked again in displayAdImpl, where sizes up to 2 drop the body view.
        mediationManager.setTileSize(data.getSize());
        mediationManager.loadNext();

        return v;
    }
    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    protected void displayContentAd(NativeContentAdView adView, NativeContentAd nativeContentAd) {
        // The status views are switched before any asset is read, so the tile leaves the loading
        // state before the view is filled.
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);

        TextView headlineView = (TextView) adView.findViewById(R.id.adview_content_headline);
        TextView advertiserView = (TextView) adView.findViewById(R.id.adview_content_advertiser);
        TextView bodyView = (TextView) adView.findViewById(R.id.adview_content_body);
        ImageView imageView = (ImageView) adView.findViewById(R.id.adview_content_image);
        TextView actionView = (TextView) adView.findViewById(R.id.adview_content_action);
        ImageView logoView = (ImageView) adView.findViewById(R.id.adview_content_logo);

        View contentView = adView.findViewById(R.id.adview_content_content);

        // Body, headline and call-to-action must be present. The advertiser and the logo are
        // optional.
        String advertiser = nativeContentAd.getAdvertiser() == null ? null : nativeContentAd.getAdvertiser().toString();
        // The body, headline and call-to-action getters are dereferenced with no null check.
        String body = nativeContentAd.getBody().toString();
        String headline = nativeContentAd.getHeadline().toString();
        String action = nativeContentAd.getCallToAction().toString();

        //Populate the NativeAdView
        advertiserView.setText(advertiser);
        headlineView.setText(headline);
        bodyView.setText(body);
        actionView.setText(action);

        //Icon
        NativeAd.Image icon = nativeContentAd.getLogo();
        if(icon!=null){
            Drawable logo = icon.getDrawable();
            logoView.setImageDrawable(logo);
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Registering each asset view with the AdMob view lets the SDK attribute clicks and
        // impressions on those views to the ad, and setNativeAd binds the ad once they are in
        // place.
        adView.setHeadlineView(headlineView);
        adView.setImageView(imageView);
        adView.setLogoView(logoView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(actionView);

        // Taps on the surrounding content area are forwarded to the ad view's own click handling,
        // so the whole body of the tile acts as part of the ad.
        contentView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                adView.callOnClick();
            }
        });

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param nativeAppInstallAd the object containing the ad's assets
     * @param adView             the view to be populated
     */
    protected void displayInstallAd(NativeAppInstallAdView adView, NativeAppInstallAd nativeAppInstallAd) {
        // As in displayContentAd, the loading and error views are hidden before the install view
        // is filled.
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);

        TextView headlineView = (TextView) adView.findViewById(R.id.adview_install_headline);
        TextView priceView = (TextView) adView.findViewById(R.id.adview_install_price);
        TextView bodyView = (TextView) adView.findViewById(R.id.adview_install_body);
        TextView storeView = (TextView) adView.findViewById(R.id.adview_install_store);
        TextView actionView = (TextView) adView.findViewById(R.id.adview_install_action);
        ImageView imageView = (ImageView) adView.findViewById(R.id.adview_install_image);
        ImageView logoView = (ImageView) adView.findViewById(R.id.adview_install_logo);
        RatingBar ratingView = (RatingBar) adView.findViewById(R.id.adview_install_rating);

        View contentView = adView.findViewById(R.id.adview_install_content);

        String headline = nativeAppInstallAd.getHeadline().toString();
        String body = nativeAppInstallAd.getBody().toString();
        // Price and store are optional and become null when they are absent. Headline, body and
        // call-to-action are dereferenced directly.
        String price = nativeAppInstallAd.getPrice() == null ? null : nativeAppInstallAd.getPrice().toString();
        String action = nativeAppInstallAd.getCallToAction().toString();
        String store = nativeAppInstallAd.getStore() == null ? null : nativeAppInstallAd.getStore().toString();
        Double starRating = nativeAppInstallAd.getStarRating();

        //Populate the NativeAdView
        headlineView.setText(headline);
        bodyView.setText(body);
        storeView.setText(store);
        // Line counts are read once, after the text has been laid out.
        bodyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Until both the body and the store report lines, the listener stays registered
                // and waits for a later layout pass. Once both have lines it removes itself, so
                // the changes below run only once.
                if (bodyView.getLineCount() == 0 || storeView.getLineCount() == 0) {
                    return;
                }
                bodyView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // A body longer than four lines becomes scrollable with no line cap here. A
                // shorter body pauses its vertical marquee, since the text already fits.
                if (bodyView.getLineCount() > 4) {
                    bodyView.setMovementMethod(new ScrollingMovementMethod());
                } else if (bodyView instanceof VerticalMarqueeTextView) {
                    ((VerticalMarqueeTextView) bodyView).pauseMarquee();
                }
                // Store text over two lines is capped at two and made scrollable. For example, a
                // three-line store name shows two lines and scrolls to the third.
                if (storeView.getLineCount() > 2) {
                    storeView.setMovementMethod(new ScrollingMovementMethod());
                    storeView.setMaxLines(2);
                } else if (storeView instanceof VerticalMarqueeTextView) {
                    ((VerticalMarqueeTextView) storeView).pauseMarquee();
                }
            }
        });
        actionView.setText(action);

        // The price shows only with a star rating and a non-empty price. With no rating, both the
        // rating bar and the price are hidden even when a price exists.
        if (starRating != null) {
            ratingView.setRating(starRating.floatValue());
            if (!TextUtils.isEmptyNullable(price)) {
                priceView.setText(price);
            } else {
                priceView.setVisibility(View.GONE);
            }
        } else {
            ratingView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        }

        //Icon
        NativeAd.Image icon = nativeAppInstallAd.getIcon();
        if(icon!=null){
            Drawable logo = icon.getDrawable();
            logoView.setImageDrawable(logo);
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        adView.setHeadlineView(headlineView);
        adView.setImageView(imageView);
        adView.setPriceView(priceView);
        adView.setCallToActionView(actionView);
        adView.setStoreView(storeView);

        // Taps on the content area are forwarded to the install ad view, as in the content-ad
        // path.
        contentView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                adView.callOnClick();
            }
        });

        // Long presses on the ad and on its content go to the tile's own onLongClick, so the
        // tile's long-press behaviour still works on top of the ad.
        adView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return AdvertisementTile.this.onLongClick(v);
            }
        });

        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return AdvertisementTile.this.onLongClick(v);
            }
        });

        // The ad is bound last, after every asset view has been registered.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Only the two status views change. The ad containers keep whatever visibility they already
     * had.
     */
    protected void displayError() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        Logger.d(TAG, "onError");
        displayError();
    }

    @Override
    public void showImpression() {
        Logger.d(TAG, "showImpression");
    }

    @Override
    public void adClicked() {
        Logger.d(TAG, "adClicked");
    }

    @Override
    public void load() {
        Logger.d(TAG, "load");
    }


    @Override
    public void displayAd(INativeAd ad) {
        // Any failure while rendering is logged and sent to crash reporting instead of reaching
        // the mediation caller. The views then stay as displayAdImpl left them.
        try {
            displayAdImpl(ad);
        } catch (Throwable t) {
            Logger.e(TAG, t.getMessage(), t);
            CrashReporting.logException(t);
        }
    }

    protected void displayAdImpl(INativeAd ad) {
        // The status switch and the long-click listener are applied before the null check, so a
        // null ad still hides the loading animation and leaves an empty, visible container.
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);
        adView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return AdvertisementTile.this.onLongClick(v);
            }
        });

        if(ad==null){
            Logger.w(TAG, "Nothing to do, ad is empty");
            return;
        }
        Context ctx = getContext();

        TextView headlineView = (TextView) adView.findViewById(R.id.adview_native_headline);
        TextView priceView = (TextView) adView.findViewById(R.id.adview_native_price);
        TextView storeView = (TextView) adView.findViewById(R.id.adview_native_store);
        View bodyView = adView.findViewById(R.id.adview_native_body);
        final TextView bodyTextView = (TextView) adView.findViewById(R.id.adview_native_body_text);
        ImageView imageView = (ImageView) adView.findViewById(R.id.adview_native_body_image);
        TextView actionView = (TextView) adView.findViewById(R.id.adview_native_action);
        ImageView logoView = (ImageView) adView.findViewById(R.id.adview_native_logo);
        final RatingBar ratingView = (RatingBar) adView.findViewById(R.id.adview_native_rating);
        View contentView = adView.findViewById(R.id.adview_native_content);
        View adContainer = adView.findViewById(R.id.adview_native_container);
        ViewGroup adViewChoices = (ViewGroup) adView.findViewById(R.id.adview_adchoices);

        String headline = ad.getTitle();
        String icon = ad.getIconUrl();
        String cover = ad.getCoverUrl();
        String action = ad.getAction();
        // The ad's subtitle is what fills storeView further down.
        final String advertiser = ad.getSubtitle();
        final String body = ad.getBody();
        Double rating = ad.getRating();
        String price = ad.getPrice();

        headlineView.setText(headline);
        ViewTreeObserver vto = headlineView.getViewTreeObserver();

        // Without a cover image, the body text takes the image's place. With one, the image
        // replaces the body text and the headline gets the length check instead.
        if (TextUtils.isEmpty(cover)) {
            imageView.setVisibility(View.GONE);
            bodyTextView.setVisibility(View.VISIBLE);
            bodyTextView.setText(body);

            // This listener stays registered, so on each layout pass a body over four lines is
            // capped at four and made scrollable, and a shorter one pauses its marquee.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (bodyTextView.getLineCount() > 4) {
                        bodyTextView.setMovementMethod(new ScrollingMovementMethod());
                        bodyTextView.setMaxLines(4);
                    } else if (bodyTextView instanceof VerticalMarqueeTextView) {
                        ((VerticalMarqueeTextView) bodyTextView).pauseMarquee();
                    }
                }
            });
        } else {
            bodyTextView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            // Images load through Glide only when the tile lives in an Activity that is not
            // finishing. A Glide error is logged, and the view keeps its previous image.
            if (ctx instanceof Activity) {
                Activity a = (Activity) ctx;
                if (!a.isFinishing()) {
                    try {
                        Glide.with(ctx).load(cover).into(imageView);
                    } catch (Throwable t) {
                        LogHelper.e(TAG, t.getMessage(), t);
                    }
                }
            }

            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // A headline that wraps past two lines is capped at two and scrolls, and the
                    // rating and price are hidden to free their space.
                    if (headlineView.getLineCount() > 2) {
                        headlineView.setMovementMethod(new ScrollingMovementMethod());
                        headlineView.setMaxLines(2);
                        ratingView.setVisibility(View.GONE);
                        priceView.setVisibility(View.GONE);
                    } else if (headlineView instanceof VerticalMarqueeTextView) {
                        ((VerticalMarqueeTextView) headlineView).pauseMarquee();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(price)) {
            priceView.setText(price);
        } else {
            priceView.setVisibility(View.GONE);
        }


        // Selecting the view lets a marquee-ellipsized TextView scroll its text without having
        // focus.
        storeView.setText(advertiser);
        storeView.setSelected(true);

        // An empty call-to-action becomes INVISIBLE rather than GONE, so it still takes up its
        // space in the layout.
        if (TextUtils.isEmpty(action)) {
            actionView.setVisibility(View.INVISIBLE);
        } else {
            actionView.setText(action);
        }

        //Set rating
        if (rating != null && rating > 1.0) {
            ratingView.setRating(rating.floatValue());
        } else {
            ratingView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        }


        // Tiles of size 2 or less drop the whole body block, both text and cover image.
        if(data.getSize()<=2){
            bodyView.setVisibility(View.GONE);
        }

        if (ctx instanceof Activity) {
            Activity a = (Activity) ctx;
            if (!a.isFinishing()) {
                try {
                    Glide.with(ctx).load(icon).into(logoView);
                } catch (Throwable t) {
                    LogHelper.e(TAG, t.getMessage(), t);
                }
            }
        }

        adView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return AdvertisementTile.this.onLongClick(v);
            }
        });

        // The ad is registered last, so the mediation ad sees the fully filled container.
        ad.registerView(adView);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

}
