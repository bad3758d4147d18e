/*
 * Fills a native ad layout inside the given container with one ad's fields, then registers the
 * container with the ad. Title, price, subtitle, action, rating, icon, and either a cover image or
 * body text are bound to views found by id. Global layout listeners cap the headline at two lines
 * and the body at four, turning overflow into scrolling text. Images load through Glide only while
 * the context is an Activity that is not finishing. All work is done in the constructor.
 */
package com.jalrinor.mediation;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.views.VerticalMarqueeTextView;
import com.jalrinor.mediation.adapter.NativeAd;

public class SmartBanner {


    protected View mRoot;
    protected NativeAd ad;

    public SmartBanner(final Context context, INativeAd nativeAd, ViewGroup viewContainer) {
        // The container is made visible before binding, so it shows even if later binding throws.
        viewContainer.setVisibility(View.VISIBLE);
        final TextView headlineView = (TextView) viewContainer.findViewById(R.id.adview_native_headline);
        final TextView priceView = (TextView) viewContainer.findViewById(R.id.adview_native_price);
        final TextView storeView = (TextView) viewContainer.findViewById(R.id.adview_native_store);
        viewContainer.findViewById(R.id.adview_native_body);

        final TextView bodyTextView = (TextView) viewContainer.findViewById(R.id.adview_native_body_text);
        final ImageView bodyImageView = (ImageView) viewContainer.findViewById(R.id.adview_native_body_image);

        final TextView actionView = (TextView) viewContainer.findViewById(R.id.adview_native_action);
        ImageView iconView = (ImageView) viewContainer.findViewById(R.id.adview_native_logo);
        final RatingBar ratingView = (RatingBar) viewContainer.findViewById(R.id.adview_native_rating);
        viewContainer.findViewById(R.id.adview_native_content);

        viewContainer.findViewById(R.id.adview_native_container);
        ViewGroup adChoicesContainer = (ViewGroup) viewContainer.findViewById(R.id.adview_adchoices);
        String title = nativeAd.getTitle();
        String icon = nativeAd.getIconUrl();
        String photo = nativeAd.getCoverUrl();
        String action = nativeAd.getAction();
        String subtitle = nativeAd.getSubtitle();
        String desc = nativeAd.getBody();
        Double rating = nativeAd.getRating();
        String price = nativeAd.getPrice();

        headlineView.setText(title);
        ViewTreeObserver vto = headlineView.getViewTreeObserver();
        // The listener is never removed, so this check runs again on each layout pass of the tree.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // A headline that wraps to three or more lines is cut to two scrollable lines, and
                // the rating and price are hidden; at two lines or fewer, a
                // VerticalMarqueeTextView has its marquee paused.
                if (headlineView.getLineCount() > 2) {
                    headlineView.setMovementMethod(new ScrollingMovementMethod());
                    headlineView.setMaxLines(2);

                    ratingView.setVisibility(View.GONE);
                    priceView.setVisibility(View.GONE);
                } else {
                    if (headlineView instanceof VerticalMarqueeTextView) {
                        ((VerticalMarqueeTextView) headlineView).pauseMarquee();
                    }
                }
            }
        });

        // A cover image, when present, replaces the body text entirely.
        if (!TextUtils.isEmpty(photo)) {
            bodyTextView.setVisibility(View.GONE);
            bodyImageView.setVisibility(View.VISIBLE);

            // A non-Activity or finishing context leaves the image view visible but empty.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                try {
                    Glide.with(context).load(photo).into(bodyImageView);
                } catch (Throwable e) {
                    LogHelper.e("FacebookUtils", e.getMessage(), e);
                }
            }
        } else {
            bodyImageView.setVisibility(View.GONE);
            bodyTextView.setVisibility(View.VISIBLE);
            bodyTextView.setText(desc);
            ViewTreeObserver vto1 = bodyTextView.getViewTreeObserver();
            vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout(

                ) {
                    // Same rule as the headline, with a limit of four lines instead of two.
                    if (bodyTextView.getLineCount() > 4) {
                        bodyTextView.setMovementMethod(new ScrollingMovementMethod());
                        bodyTextView.setMaxLines(4);
                    } else {
                        if (bodyTextView instanceof VerticalMarqueeTextView) {
                            ((VerticalMarqueeTextView) bodyTextView).pauseMarquee();
                        }
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(price)) {
            priceView.setText(price);
        } else {
            priceView.setVisibility(View.GONE);
        }
        storeView.setText(subtitle);
        // Selecting the TextView lets marquee ellipsizing, if the layout sets it, start scrolling.
        storeView.setSelected(true);
        if (TextUtils.isEmpty(action)) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            actionView.setVisibility(View.INVISIBLE);
        } else {
            actionView.setText(action);
        }

        // Only ratings above 1.0 are shown: 4.5 displays as 4.5 stars, while null or 1.0 hides
        // both the rating and the price.
        if (rating != null && rating > 1.0) {
            ratingView.setRating((float) rating.doubleValue());
        } else {
            ratingView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            try {
                Glide.with(context).load(icon).into(iconView);
            } catch (Throwable e) {
                LogHelper.e("FacebookUtils", e.getMessage(), e);
            }
        }


        // Registration comes last, after every view has been filled.
        nativeAd.registerView(viewContainer);
    }

}
