/*
 * Shows one banner ad inside a single reusable RelativeLayout child. loadAd stores the size,
 * position and listener, sizes this view with FrameLayout parameters, and creates the container or
 * empties it. It then adds either an image creative loaded by Picasso or an HTML creative in an
 * AdWebView, and lays a privacy badge over it. onMeasure and onLayout size only that first child
 * and center it, falling back to the stored ad size when no child is visible. View creation relies
 * on the context field, which only the one-argument constructor sets.
 */
package io.pelradex.sdk.ads.core.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.R;
import io.pelradex.sdk.ads.core.base.web.AdWebChromeClient;
import io.pelradex.sdk.ads.core.base.web.AdWebView;
import io.pelradex.sdk.ads.core.base.web.AdWebViewClient;
import io.pelradex.sdk.ads.core.base.web.AdWebViewPreparer;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.utils.device.DensityUtil;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;

/**
 * A banner ad view displayed on {@link Activity} screen.
 */
public class BannerAdView extends ViewGroup {
    /**
     * Set by the image path on each image load and replaced on the next one.
     */
    protected ImageView staticImageView;
    /**
     * Set by the HTML path, which hands this view to the web view as its view group.
     */
    protected AdWebView adWebView;
    /**
     * Besides sizing the layout parameters, onMeasure uses this size when there is no visible
     * child to measure.
     */
    protected BannerAdSize adSize;
    protected BannerAdPosition adPosition;
    protected BannerAdListener adListener;
    /**
     * The only direct child of this view; it is created once and cleared on later loads, so
     * onMeasure and onLayout can work on child 0 alone.
     */
    private RelativeLayout viewLayout;
    private RelativeLayout privacyPolicy;
    private TextView privacyPolicyText;
    private ImageView privacyPolicyImage;
    /**
     * Assigned only by the one-argument constructor and used to build every child view and to
     * start browser intents.
     */
    private Context context;

    public BannerAdView(Context context)
    {
        super(context);
        this.context = context;
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads an {@link BannerAd}.
     *
     * @param ad The ad to make the load.
     * @param adSize The size of the ad.
     * @param adPosition The position of the ad on the screen.
     * @param adListener The listener to be used with the banner.
     */
    protected void loadAd(BannerAd ad, BannerAdSize adSize, final BannerAdPosition adPosition, BannerAdListener adListener)
    {
        this.adSize = adSize;
        this.adPosition = adPosition;
        this.adListener = adListener;

        // Every value other than TOP, null included, maps to bottom gravity.
        int gravityPosition = (adPosition == BannerAdPosition.TOP) ? Gravity.TOP : Gravity.BOTTOM;

        // Gravity is combined with horizontal centering, so TOP yields TOP|CENTER_HORIZONTAL and
        // the banner is pinned to the top edge and centered; a parent other than a FrameLayout
        // ignores the gravity.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                adSize.getWidthInPixels(context),
                adSize.getHeightInPixels(context),
                gravityPosition | Gravity.CENTER_HORIZONTAL );

        setLayoutParams(layoutParams);

        // On reloads the old creative and the old privacy badge are removed, so views don't stack
        // up across loads.
        if (viewLayout == null)
        {
            viewLayout = new RelativeLayout(context);
            viewLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            addView(viewLayout);
        }
        else {
            try {
                viewLayout.removeAllViews();
            } catch (NullPointerException ignored) { }
        }

        // The type string must match exactly; any other type adds no creative and sends no load
        // callback, but the privacy badge is still added.
        switch (ad.getAdData().getType()) {
            case "image":
                loadStaticImage(ad, viewLayout);
                break;
            case "html":
                loadHTML(ad, viewLayout);
                break;
        }

        // Added after the creative so that it sits above it.
        configurePrivacyPolicy(ad.getProvider(), viewLayout);
    }

    /**
     * Loads a static image banner (small advertising image).
     * @param ad The ad to be displayed.
     * @param viewLayout The layout that should display the ad image.
     */
    private void loadStaticImage(final BannerAd ad, RelativeLayout viewLayout)
    {
        staticImageView = new ImageView(context);
        staticImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewLayout.addView(staticImageView);

        // The listener is notified before the browser opens, so a null listener throws before the
        // intent is built and no page opens; that exception, a bad URL and a missing browser are
        // all caught and printed.
        staticImageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    adListener.onAdClicked();

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getAdData().getClickUrl()));
                    context.startActivity(browserIntent);
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // The adm field is treated as the image URI and fetched asynchronously; Picasso calls back
        // on the main thread. On success the ad is marked loaded and no longer loading; on failure
        // only the loading flag is cleared and AssetDownload is reported.
        Picasso.get().load(Uri.parse(ad.getAdData().getAdm())).into(staticImageView,
                new Callback() {
                    @Override
                    public void onSuccess() {
                        ad.setLoading(false);
                        ad.setLoaded(true);

                        adListener.onAdLoaded();
                    }

                    @Override
                    public void onError(Exception e) {
                        ad.setLoading(false);
                        adListener.onAdFailedToLoad(ErrorCodes.AssetDownload);
                    }
                });
    }

    /**
     * Loads a rich html advertising banner.
     * @param ad The ad to be displayed.
     * @param viewLayout The layout that should display the ad view.
     */
    private void loadHTML(final BannerAd ad, RelativeLayout viewLayout)
    {
        adWebView = new AdWebView(context, this);
        adWebView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adWebView.requestLayout();
        viewLayout.addView(adWebView);

        // The raw adm markup is turned into the HTML document loaded below.
        String htmlData = AdWebViewPreparer.prepareWebViewUrl(ad.getAdData().getAdm());

        // Casts the context, so the view must have been built with an Activity or this throws
        // ClassCastException.
        adWebView.setWebViewClient(new AdWebViewClient((Activity) context, true, null, ad));
        adWebView.setWebChromeClient(new AdWebChromeClient());
        // Scrollbars are hidden here, and AdWebView itself ignores scroll requests, so the
        // creative stays fixed.
        adWebView.setHorizontalScrollBarEnabled(false);
        adWebView.setVerticalScrollBarEnabled(false);
        // Relative references in the markup resolve against the given base URL; the content is
        // declared UTF-8 HTML with no history URL.
        adWebView.loadDataWithBaseURL("https://ad.360yield.com/", htmlData, "text/html", "UTF-8", null);
    }

    /**
     * Method responsible for creating the Privacy Policy view, that is displayed on the bottom left of the ad view (only for banners).
     * @param provider The ad provider.
     * @param viewLayout The ad view layout that should display the privacy policy.
     */
    @SuppressLint("SetTextI18n")
    private void configurePrivacyPolicy(AdProvider provider, RelativeLayout viewLayout) {
        // Pins the badge to the bottom-left corner of the container with 5 dp of margin on the
        // left and bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = DensityUtil.dpToPx(context, 5);
        params.bottomMargin = DensityUtil.dpToPx(context, 5);

        privacyPolicy = new RelativeLayout(context);
        privacyPolicy.setLayoutParams(params);

        // The generated id lets the text be placed END_OF the image inside the badge.
        int imageId = View.generateViewId();

        // The icon is a fixed 16 dp square whatever the banner size.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 16), DensityUtil.dpToPx(context, 16));

        privacyPolicyImage = new ImageView(context);
        privacyPolicyImage.setId(imageId);
        privacyPolicyImage.setLayoutParams(imageParams);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.END_OF, imageId);
        textParams.leftMargin = DensityUtil.dpToPx(context, 5);

        privacyPolicyText = new TextView(context);
        // White 10 sp text with a black shadow stays readable over light and dark creatives.
        privacyPolicyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        privacyPolicyText.setTextColor(Color.WHITE);
        privacyPolicyText.setShadowLayer(2, 1.5f, 1.3f, Color.BLACK);
        privacyPolicyText.setGravity(Gravity.CENTER_VERTICAL);
        privacyPolicyText.setLayoutParams(textParams);

        String link;
        String text = "";
        // This local hides the field, so resources come from the SDK singleton's context, which
        // must be an Activity, while the click handler below goes back to the view's own context
        // through BannerAdView.this.
        Activity context = (Activity)PelradexAds.getInstance().getContext();
        Drawable icon;

        // One named provider gets its own policy link and icon; every other provider falls to the
        // default pair.
        switch (provider) {
            case IMPROVE_DIGITAL:
                link = "https://www.improvedigital.com/privacy-policy/";
                icon = context.getResources().getDrawable(R.drawable.ic_improve_digital);
                break;
            default:
                link = "https://privacy.example/business/mobile-apps-privacy-policy.html";
                icon = context.getResources().getDrawable(R.drawable.ic_close);
                break;
        }

        privacyPolicyText.setText(text);
        privacyPolicyImage.setBackground(icon);

        // Clicking anywhere on the badge, icon or text, opens the chosen link; a missing browser
        // or a null context is caught and printed.
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    BannerAdView.this.context.startActivity(browserIntent);
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        privacyPolicy.addView(privacyPolicyImage);
        privacyPolicy.addView(privacyPolicyText);

        viewLayout.addView(privacyPolicy);
        // Raises the badge above the creative in drawing order within the container.
        privacyPolicy.bringToFront();
    }

    /**
     * Centers child 0 within this view's bounds, for example a 300-pixel child in a 320-pixel view
     * gets left = (320 − 300) / 2 = 10; other children are never laid out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != GONE) {
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            final int childLeft = (r - l - width) / 2;
            final int childTop = (b - t - height) / 2;
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    /**
     * Size comes from the visible child when there is one, otherwise from adSize, otherwise 0. It
     * is then raised to the suggested minimum, and resolveSize caps it under AT_MOST or replaces
     * it under EXACTLY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final View child = getChildAt(0);

        int w = 0;
        int h = 0;

        if (child != null && child.getVisibility() != GONE) {
            // The container's layout parameters are MATCH_PARENT, so the child takes the size the
            // parent offers.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            w = child.getMeasuredWidth();
            h = child.getMeasuredHeight();
        } else {
            // Set dimensions for configured ad size.
            if (adSize != null) {
                w = adSize.getWidthInPixels(context);
                h = adSize.getHeightInPixels(context);
            }
        }

        // Check against minimum height and width
        w = Math.max(w, getSuggestedMinimumWidth());
        h = Math.max(h, getSuggestedMinimumHeight());

        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    /**
     * Only affects measurement while no visible child exists; loadAd overwrites it.
     */
    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }
}
