/*
 * Builds a centered ad panel whose ViewFlipper holds one ImageView per loaded ad, each tagged with
 * its TableplaqueAdInfo, so getCurrentAd reads the displayed ad back from the flipper's current
 * child. initViews builds the tree: this view, then containerLayout, which holds flipperLayout and
 * closeLayout; flipperLayout holds the flipper and a hidden contentLayout overlay. It ends by
 * calling loadAd, which asks the shared director to load an ad through an InterstitialAdCallback
 * bound to this view. Touches on the flipper go through a GestureDetector: a right fling steps
 * back, a left fling requests another ad, and a tap either shows the overlay or reports a click.
 * Auto-hide uses one lazily made Handler and one hide task; each scheduleAutoHide cancels the
 * pending task before posting it again, with the delay taken from the current ad's show time.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.lorvilix.NodeBuilder;
import com.lorvilix.common.AdSwitchProvider;
import com.lorvilix.common.AnimationFactory;
import com.lorvilix.common.image.AssetImages;
import com.lorvilix.common.image.ImageUtils;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.ScreenSize;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.cache.JsonCache;
import com.lorvilix.view.callback.FilterViewListener;

import java.util.List;

/**
 * A view that shows interstitial ads in a ViewFlipper.
 */
public class InterstitialView extends RelativeLayout implements OnGestureListener,
        OnTouchListener {
    private final String TAG = InterstitialView.class.getSimpleName();
    /**
     * Caps in dp; setRound and addAdView convert both to pixels and pass them to
     * ImageUtils.computeScreenSize to get the ad image size.
     */
    private final int MAX_WIDTH_DP = 420;
    private final int MAX_HEIGHT_DP = 300;
    /**
     * 容器布局的ID
     */
    private final int CONTAINER_ID = 4324;
    /**
     * 放大倍数
     */
    private float scaleRatio = 1.4f;

    /**
     * Sits inside contentLayout; setContentVisible resets its image pair from the current ad's
     * kind each time the overlay is shown.
     */
    private DMCustomView downloadButton;

    private LinearLayout closeLayout;
    ViewFlipper flipper;
    /**
     * Set from InterstitialBusinssDirector.getInstance(); supplies the cache, the last ad id, ad
     * loading, and shown and click reporting.
     */
    InterstitialBusinssDirector director;
    JsonCache cacheStore;
    /**
     * Reread from cacheStore on every loadAd; addAdView only advances the flipper when it holds
     * more than one ad.
     */
    List<TableplaqueAdInfo> adList;
    /**
     * Derived from the close button bitmap in initViews and added to the container size, so it has
     * to be set before setRound runs.
     */
    private int padding;
    /**
     * 广告计数
     */
    int adShowCount = 0;

    private RelativeLayout contentLayout;
    private RelativeLayout containerLayout;
    private RelativeLayout flipperLayout;
    private LinearLayout dimLayout;
    private GestureDetector gestureDetector;
    private FilterViewListener filterViewListener;
    private View anchorView;
    private Runnable hideTask;

    private Handler handler;

    public InterstitialView(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
        initViews();
    }

    public FilterViewListener getFilterViewListener() {
        return filterViewListener;
    }

    public void setFilterViewListener(FilterViewListener filterViewListener) {
        this.filterViewListener = filterViewListener;
    }

    /**
     * Creates the Handler on first use with the no-argument constructor, which binds it to the
     * calling thread's Looper, so the first call has to come from a thread that has one.
     */
    private synchronized Handler getAdHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Keeps a single DelayedShowTask so that removeCallbacks in cancelAutoHide matches the same
     * Runnable that scheduleAutoHide posted; a new instance on each call would leave earlier posts
     * pending.
     */
    private synchronized Runnable getHideTask() {
        if (hideTask == null) {
            hideTask = new DelayedShowTask(this);
        }
        return hideTask;
    }

    /**
     * Runs once from the constructor. Order matters: padding must exist before setRound sizes the
     * container, and director and cacheStore must be set before the final loadAd.
     */
    private void initViews() {
        adShowCount = 0;
        director = InterstitialBusinssDirector.getInstance();
        cacheStore = director.cacheStore;
        // Fed only from onTouch, so gestures are recognized on the flipper and not on the rest of
        // the panel.
        gestureDetector = new GestureDetector(getContext(), this);
        flipperLayout = new RelativeLayout(getContext());
        flipperLayout.setBackgroundColor(Color.TRANSPARENT);
        containerLayout = new RelativeLayout(getContext());
        containerLayout.setId(CONTAINER_ID);
        containerLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout = new RelativeLayout(getContext());
        dimLayout = new LinearLayout(getContext());
        dimLayout.setGravity(Gravity.CENTER);
        dimLayout.setBackgroundColor(Color.parseColor("#66000000"));// 40%的黑色遮盖层
        contentLayout.setBackgroundColor(Color.parseColor("#99000000"));// 60%的黑色遮盖层
        flipper = new ViewFlipper(getContext());
        flipper.setOnTouchListener(this);
        flipperLayout.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams flipperParem = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        flipperParem.addRule(RelativeLayout.CENTER_IN_PARENT);

        flipper.setLayoutParams(flipperParem);
        flipperLayout.addView(flipper);
        // Without an anchor view no PlaqueClickListener is attached, and the rest of the panel is
        // built the same way.
        if (anchorView != null) {
            anchorView.setOnClickListener(new PlaqueClickListener(this));
        }

        // The button is 127 x 47 dp, centered horizontally and lifted 45 dp from the bottom of
        // contentLayout.
        LayoutParams downloadButtonParams = new LayoutParams(
                (int) ImageUtils.dpToPx(getContext(), 127),
                (int) ImageUtils.dpToPx(getContext(), 47));
        downloadButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        downloadButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        downloadButtonParams.bottomMargin = ImageUtils.dpToPx(getContext(), 45);
        downloadButton = new DMCustomView(getContext());
        downloadButton.setLayoutParams(downloadButtonParams);
        downloadButton.setImages(AppStrings.retryButtonImage,
                AppStrings.retryButtonAltImage);
        downloadButton.setOnClickListener(new InterstitialRetryClickListener(this));
        contentLayout.addView(downloadButton);
        closeLayout = new LinearLayout(getContext());
        closeLayout.setGravity(Gravity.RIGHT);
        Button button = new Button(getContext().getApplicationContext());
        // The close button's size comes from this bitmap: half its pixel width goes through
        // dpToPx. Example: a 60 px bitmap gives dpToPx(30); if that returns 60, the button is 60 x
        // 60 and padding = (int)(60 * 1.4 / 2) = 42.
        Bitmap bm = AssetImages.loadAssetBitmap(getContext().getApplicationContext(),
                AppStrings.closeButtonImage);
        button.setBackgroundDrawable(new BitmapDrawable(bm));
        int width = (int) ImageUtils.dpToPx(getContext(), bm.getWidth() / 2);
        padding = (int) ((width * scaleRatio) / 2);

        int buttonHeight = width;
        int buttonWidth = width;
        LayoutParams closeParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // closeLayout gets a margin of padding / 2 (21 in the example) on every side, and
        // Gravity.RIGHT keeps the button at its right end.
        closeParams.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        closeLayout.setLayoutParams(closeParams);
        button.setLayoutParams(new LayoutParams(buttonWidth, buttonHeight));
        button.setOnClickListener(new InterstitialCloseClickListener(this));
        closeLayout.addView(button);
        LayoutParams flparm = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // flipperLayout is inset by the full padding (42 in the example). closeLayout is added
        // after it in the same container, so it draws on top within that gap.
        flparm.setMargins(padding, padding, padding, padding);

        flipperLayout.setLayoutParams(flparm);

        // Tapping the overlay background fires InterstitialReloadClickListener; the download
        // button inside it keeps its own listener.
        contentLayout.setOnClickListener(new InterstitialReloadClickListener(this));
        containerLayout.addView(flipperLayout);
        containerLayout.addView(closeLayout);

        // contentLayout is added after the flipper, so it covers the ad when visible; it starts
        // INVISIBLE until setContentVisible(true).
        flipperLayout.addView(contentLayout);
        contentLayout.setVisibility(View.INVISIBLE);
        addView(containerLayout);
        setRound();
        loadAd(director.getLastAdId(1));
    }

    /**
     * True when the displayed ad has kind 1, or when it has non-null wifi switches and the
     * click-down switch chosen by AdSwitchProvider is on. It is false when no ad is displayed.
     * onSingleTapUp uses it to choose between reporting a click and showing the overlay.
     */
    private boolean isDirectOpen() {
        if (getCurrentAd() == null) {
            return false;
        }
        return (getCurrentAd().getWifiSwitches() != null && AdSwitchProvider.selectSwitches(
                director.getContext(), this.getCurrentAd()).getClickDown().isOn())
                || getCurrentAd().getKind() == 1;
    }

    /**
     * Showing the overlay cancels auto-hide so the panel stays up while it is visible; hiding it
     * starts the timer again. Kind 2 ads get the alternate image as the second image, and any
     * other kind gets the same image twice.
     */
    void setContentVisible(boolean visible) {
        if (visible) {
            cancelAutoHide();
            if (getCurrentAd() != null) {
                if (this.getCurrentAd().getKind() == 2) {
                    downloadButton.setImages(AppStrings.retryButtonImage,
                            AppStrings.retryButtonAltImage);
                } else {
                    downloadButton.setImages(AppStrings.retryButtonImage,
                            AppStrings.retryButtonImage);
                }
            }
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            scheduleAutoHide();
            contentLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes containerLayout to the computed image size plus padding and centers it. Example: a
     * 1000 x 700 ScreenSize with padding 42 gives a 1042 x 742 container. dimLayout receives the
     * same params object.
     */
    public void setRound() {
        int maxWidth = ImageUtils.dpToPx(this.getContext(), MAX_WIDTH_DP);
        int maxHeight = ImageUtils.dpToPx(this.getContext(), MAX_HEIGHT_DP);
        ScreenSize screenSize = ImageUtils.computeScreenSize(this.getContext(), maxWidth,
                maxHeight);
        int containerWidth = screenSize.getScreenWidth() + padding;
        int containerHeight = screenSize.getScreenHeight() + padding;
        LayoutParams containerParams = new LayoutParams(containerWidth, containerHeight);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerLayout.setLayoutParams(containerParams);
        containerLayout.setLayoutParams(containerParams);
        dimLayout.setLayoutParams(containerParams);
    }

    /**
     * Show time is given in seconds and converted to milliseconds, with 15 s used when it is null.
     * Example: showTime 8 gives 8000, and null gives 15000.
     */
    private long getShowDuration(TableplaqueAdInfo item) {
        long show;
        if (item.getShowTime() == null) {
            show = 15 * 1000;
        } else {
            show = item.getShowTime() * 1000;
        }
        return show;
    }

    /**
     * Cancels first, so at most one hide task is pending. Nothing is posted while no ad is
     * displayed, so auto-hide only starts once the flipper has a child.
     */
    public void scheduleAutoHide() {
        this.cancelAutoHide();
        if (getAdHandler() != null && getCurrentAd() != null) {
            getAdHandler().postDelayed(getHideTask(), getShowDuration(getCurrentAd()));
        }
    }

    /**
     * Removes the pending hide task; pause() calls only this.
     */
    final void cancelAutoHide() {
        if (getAdHandler() != null) {
            getAdHandler().removeCallbacks(getHideTask());
        }
    }

    /**
     * Returns at once unless IA.isForeground is true. Otherwise it restarts auto-hide and rereads
     * the cached list. If the list exists and adShowCount is past its size, no load starts, and
     * FwInterstitialManager.close() runs when the flipper is also empty. In every other case the
     * director loads with a callback bound to this view.
     */
    synchronized void loadAd(int lastAdId) {
        if (!IA.isForeground) {
            return;
        }
        scheduleAutoHide();
        // The key is AD_LIST_KEY followed by 1, and NodeBuilder gives the response type for the
        // director's ad type. A null result skips the end-of-list check and falls through to a
        // load.
        adList = (List) cacheStore.get(
                AppConstants.AD_LIST_KEY + 1,
                NodeBuilder.getResponseType(director.getAdType()));
        if (adList != null && adShowCount > adList.size()) {
            // 没有下一个广告了
            if (getCurrentAd() == null) {
                // 说明一个广告都没加载成功
                FwInterstitialManager.close();
            }
            return;
        }
        director.loadInterstitial(1, new InterstitialAdCallback(this));

    }

    /**
     * Ignores an ad whose id equals the displayed ad's id. Otherwise it adds a page only when no
     * flipper child already carries the same ad id, so a repeated ad reuses its page. It then
     * advances the flipper if the list allows and reports the ad as shown.
     */
    final void addAdView(TableplaqueAdInfo ad, Drawable draw) {
        if (getCurrentAd() != null) {
            if (getCurrentAd().getAdId().intValue() == ad.getAdId().intValue()) {
                return;
            }
        }
        boolean isAdded = false;
        // Each flipper child is cast to ImageView and its tag to TableplaqueAdInfo without checks,
        // so every child must be a tagged ImageView.
        for (int i = 0; i < this.flipper.getChildCount(); i++) {
            if (((TableplaqueAdInfo) ((ImageView) this.flipper.getChildAt(i)).getTag())
                    .getAdId().intValue() == ad.getAdId().intValue()) {
                isAdded = true;
                break;
            }
        }
        if (!isAdded) {
            ImageView imgView = new ImageView(getContext());
            imgView.setImageDrawable(draw);
            imgView.setScaleType(ScaleType.FIT_XY);
            int maxWidth = ImageUtils.dpToPx(this.getContext(), MAX_WIDTH_DP);
            int maxHeight = ImageUtils.dpToPx(this.getContext(), MAX_HEIGHT_DP);
            ScreenSize screenSize = ImageUtils.computeScreenSize(this.getContext(), maxWidth,
                    maxHeight);
            int width = screenSize.getScreenWidth();
            int height = screenSize.getScreenHeight();
            LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(containerParams);
            imgView.setLayoutParams(containerParams);
            // The container is resized the same way as in setRound, width and height plus padding,
            // centered in this view.
            LayoutParams layParams = new LayoutParams(width + padding, height + padding);
            layParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            containerLayout.setLayoutParams(layParams);
            flipper.addView(imgView);
            // getCurrentAd and the duplicate check both read this tag back.
            imgView.setTag(ad);
            LayoutParams dimParams = new LayoutParams(width, height);
            // padding / 3 goes through dpToPx again. Example: padding 42 gives dpToPx(context, 14)
            // on each side.
            int dimViewPadding = ImageUtils.dpToPx(getContext(), padding / 3);
            dimParams.setMargins(dimViewPadding, dimViewPadding, dimViewPadding, dimViewPadding);
            dimLayout.setLayoutParams(dimParams);
        }
        // With one or no cached ad the flipper stays on its current page. With two or more it
        // slides to the next child and restarts the hide timer for the page now shown.
        if (adList != null && adList.size() > 1) {
            flipper.setInAnimation(AnimationFactory.nextInAnimation());
            flipper.setOutAnimation(AnimationFactory.nextOutAnimation());
            flipper.showNext();
            scheduleAutoHide();
        }
        // Reported for the passed ad even when its page already existed.
        this.director.recordAdShown(ad, 1);
    }

    /**
     * Reads the ad from the tag of the displayed child; returns null when the flipper is missing
     * or has no children.
     */
    final TableplaqueAdInfo getCurrentAd() {
        if (this.flipper == null || this.flipper.getChildCount() == 0) {
            return null;
        }
        ImageView imgView = (ImageView) flipper.getChildAt(flipper.getDisplayedChild());
        return (TableplaqueAdInfo) imgView.getTag();
    }

    public void pause() {
        cancelAutoHide();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A horizontal move of more than 120 px to the right goes back one page, and more than 120
        // px to the left requests another ad. Example: x from 300 to 450 gives 150, a back step; x
        // from 300 to 200 gives -100, which is ignored. With one page, a right fling is consumed
        // without moving.
        if (e2.getX() - e1.getX() > 120) {
            if (flipper.getChildCount() <= 1) {
                return true;
            }
            flipper.setInAnimation(AnimationFactory.previousInAnimation());
            flipper.setOutAnimation(AnimationFactory.previousOutAnimation());
            flipper.showPrevious();
            // The page shown after stepping back is reported and gets a fresh hide timer.
            this.director.recordAdShown(getCurrentAd(), 1);
            this.scheduleAutoHide();
        } else if (e2.getX() - e1.getX() < -120) {
            this.loadAd(director.getLastAdId(1));
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // If the ad doesn't open directly, the tap reveals the overlay with the download button; a
        // direct-open ad is reported as a click right away.
        if (!isDirectOpen()) {
            this.setContentVisible(true);
        } else {
            this.director.reportAdClick(getCurrentAd());
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true so the flipper consumes every touch; the detector decides which gesture, if
        // any, fires.
        gestureDetector.onTouchEvent(event);
        return true;
    }

}
