/*
 * WebView subclass that ignores every scroll request: overScrollBy reports no overscroll, and
 * scrollTo and computeScroll do nothing, so the content stays at its origin. The two-argument
 * constructor keeps the hosting view group, which BannerAdView passes as itself.
 */
package io.pelradex.sdk.ads.core.base.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

@SuppressLint("ViewConstructor")
public class AdWebView extends WebView {
    /**
     * Set only by the two-argument constructor; the other constructors leave it null.
     */
    private ViewGroup viewGroup;

    public AdWebView(Context context)
    {
        super(context);
    }

    public AdWebView(Context context, ViewGroup viewGroup) {
        super(context);
        this.viewGroup = viewGroup;
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api=Build.VERSION_CODES.LOLLIPOP)
    public AdWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Returning false reports that no overscroll happened, so there is no bounce or edge
        // effect.
        return false;
    }

    @Override
    public void scrollTo(int x, int y) { }

    @Override
    public void computeScroll() { }
}
