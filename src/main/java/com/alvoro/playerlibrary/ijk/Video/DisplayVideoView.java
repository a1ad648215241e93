/*
 * Embeds a video player core in a FrameLayout that stacks a texture render surface, a centered
 * animated loading icon and an optional full-size cover image. Any constructor creates the core
 * once, and the core calls back through ICoreCallback: requestNewRenderView rebuilds the child
 * stack, onSourcePrepared resumes, onMediaLoadingStateChanged fades the loading icon, and onError
 * shows the cover and flags a reload. Focus drives playback: gaining focus hides the cover and
 * resumes, or reloads after an error, while losing focus pauses and shows the cover again. A click
 * forwards the current video source to OnFullscreenCallback, and the host forwards its lifecycle
 * through onActivityResume, onActivityPaused and onActivityDestroy.
 */
package com.alvoro.playerlibrary.ijk.Video;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvoro.playerlibrary.ijk.Video.Core.ICore;
import com.alvoro.playerlibrary.ijk.Video.Core.ICoreCallback;
import com.alvoro.playerlibrary.ijk.Video.Core.IjkCore;
import com.alvoro.playerlibrary.ijk.Video.IjkViews.IRenderView;
import com.alvoro.playerlibrary.ijk.Video.IjkViews.TextureRenderView;
import com.alvoro.playerlibrary_ijk.R;
import com.squareup.picasso.Picasso;

/**
 * 视频单显View
 */
public final class DisplayVideoView extends FrameLayout implements ICoreCallback, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Created in initCore, whose null check keeps it to one instance per view.
     */
    private ICore iCore;
    /**
     * Built once in initLoadingView and re-added to the child stack each time requestNewRenderView
     * runs.
     */
    private ImageView loadingView = null;
    private OnFullscreenCallback callback;
    private ImageView coverView = null;
    /**
     * Kept so that playback completion, a reload after an error and a fullscreen request can all
     * reuse the last source.
     */
    private String videoSource = null;
    /**
     * Either an Integer drawable resource id or a String path or URL; any other type counts as no
     * image.
     */
    private Object imageSource = null;
    /**
     * Set by onError and cleared by onSourcePrepared; it decides whether gaining focus reloads the
     * source or only resumes it.
     */
    private boolean isError = false;

    public DisplayVideoView(@NonNull final Context context) {
        super(context);
        this.initCore();
    }

    public DisplayVideoView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        this.initCore();
    }

    public DisplayVideoView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initCore();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DisplayVideoView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initCore();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Children are measured with the same specs, and this view takes each spec's size whatever
        // its mode, so an AT_MOST 1080 width spec gives a measured width of 1080.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setCallback(OnFullscreenCallback callback) {
        this.callback = callback;
    }

    /**
     * 初始化核心模块
     */
    private void initCore() {
        if (iCore == null) {
            iCore = new IjkCore();
            iCore.enableLog(false);
            iCore.coreInit(this, this.getContext());
            this.initViewCallbacks();
            this.initLoadingView();
        }
    }

    /**
     * 初始化 点击,焦点 View响应
     */
    private void initViewCallbacks() {
        // setOnClickListener makes the view clickable, so the setClickable(false) that follows
        // must come after it; setImageSource turns clicks and focus back on once a cover image
        // exists.
        this.setOnClickListener(this);
        this.setOnFocusChangeListener(this);
        this.setClickable(false);
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
    }

    /**
     * 设置Loading View
     */
    private void initLoadingView() {
        // The icon's size comes from dimension resources, and Gravity.CENTER places it in the
        // middle of the frame.
        final LayoutParams layoutParams = new LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.loading_icon_width), this.getResources().getDimensionPixelSize(R.dimen.loading_icon_height));
        layoutParams.gravity = Gravity.CENTER;
        loadingView = new ImageView(this.getContext());
        // This drawable must be an AnimationDrawable, because onMediaLoadingStateChanged casts it
        // to start and stop the animation.
        loadingView.setImageDrawable(this.getResources().getDrawable(R.drawable.loading_icon));
        loadingView.setLayoutParams(layoutParams);
    }

    /**
     * 判断是否是只显示ImageView模式
     *
     * @return true 只显示
     */
    private boolean isOnlyViewMode() {
        // True when no cover image is set, so playback may resume without the view having focus.
        return this.isImageObjectEmpty(this.imageSource);
    }


    /**
     * 设置播放内容
     *
     * @param source 播放的文件地址,Url,Path
     */
    public void setVideoSource(final String source) {
        videoSource = source;
        // A null or empty source releases the core instead of loading anything.
        if (TextUtils.isEmpty(source)) {
            iCore.release();
        } else {
            iCore.initSource(new PlayableObject("-1", "", source, false, false, false), ICore.QUALITY.普清, 0, false);
        }
    }

    /**
     * 设置CoverView显示的图片
     *
     * @param source 图片文件地址或者图像资源ID
     */
    public void setImageSource(final Object source) {
        this.imageSource = source;
        final boolean isSourceEmpty = this.isImageObjectEmpty(source);

        // Click and focus follow the cover: a view without a cover image takes neither clicks nor
        // focus.
        this.setClickable(!isSourceEmpty);
        this.setFocusable(!isSourceEmpty);
        this.setFocusableInTouchMode(!isSourceEmpty);

        if (isSourceEmpty) {
            if (coverView != null) {
                this.removeView(coverView);
                coverView = null;
            }
        } else {
            // The cover is created lazily and reused across calls.
            if (coverView == null) {
                coverView = new ImageView(this.getContext());
                coverView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                coverView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // It is added only when it is not already a child, because adding a view that already
            // has a parent throws.
            if (indexOfChild(coverView) < 0) {
                this.addView(coverView);
            }

            // A resource id is set directly, while a String is handed to Picasso, which loads it
            // into the cover.
            if (source instanceof Integer) {
                coverView.setImageResource((int) this.imageSource);
            } else if (source instanceof String) {
                Picasso.with(this.getContext()).load((String) this.imageSource).into(coverView);
            }
        }
    }


    /**
     * 通知需要释放全部资源
     */
    public void onActivityDestroy() {
        iCore.release();
    }

    /**
     * 通知需要重新开始播放
     */
    public void onActivityResume() {
        // Same rule as onSourcePrepared: resume only when focused or when there is no cover.
        if (this.hasFocus() || this.isOnlyViewMode()) {
            iCore.resume();
        }
    }

    /**
     * 通知需要暂停播放
     */
    public void onActivityPaused() {
        iCore.pause();
    }


    /**
     * 判断给定的imageSource对象是否有内容
     *
     * @param object 要判断的对象
     * @return True 没有图像
     */
    private boolean isImageObjectEmpty(final Object object) {
        // A null or unsupported type counts as empty, and so does the Integer 0; for example ""
        // gives true and 5 gives false.
        boolean isEmpty = true;
        if (object != null) {
            if (object instanceof Integer) {
                isEmpty = ((int) object) == 0;
            } else if (object instanceof String) {
                isEmpty = TextUtils.isEmpty((String) object);
            }
        }
        return isEmpty;
    }

    /**
     * 切换Cover的显示状态
     *
     * @param status True 显示， False 隐藏
     */
    private void switchCover(final boolean status) {
        if (coverView != null) {
            coverView.setVisibility(status ? VISIBLE : GONE);
        }
    }

    @Override
    public void onPlaybackCompleted() {
        // Reloading the same source on completion makes playback loop.
        if (!TextUtils.isEmpty(videoSource)) {
            this.setVideoSource(videoSource);
        }
    }

    @Override
    public void onSourcePrepared() {
        this.isError = false;
        if (this.hasFocus() || this.isOnlyViewMode()) {
            iCore.resume();
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public void onMediaLoadingStateChanged(final boolean state) {
        // Since && binds tighter than ||, this returns early when the icon is already in the
        // requested state, so the animation is not restarted.
        if (state && loadingView.getVisibility() == VISIBLE || (!state && loadingView.getVisibility() == GONE)) {
            return;
        }

        // The cast relies on the drawable set in initLoadingView.
        final AnimationDrawable loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
        if (state) {
            loadingAnimation.start();
        } else {
            loadingAnimation.stop();
        }

        final Animation animation;
        if (state) {
            // The fade runs from transparent to opaque when showing and the other way when hiding,
            // over 300 ms.
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        animation.setDuration(300L);

        loadingView.setVisibility(state ? VISIBLE : GONE);
        loadingView.startAnimation(animation);
    }

    @Override
    public void onPlaybackStarted() {
        //// NO USE
    }

    @Override
    @Nullable
    public IRenderView requestNewRenderView() {
        // All children are removed, then re-added in drawing order: the render surface at the
        // bottom, the loading icon above it, and the cover on top if one exists.
        this.removeAllViews();
        final TextureRenderView view = new TextureRenderView(this.getContext());
        this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(loadingView);
        if (coverView != null) {
            this.addView(coverView);
        }
        // The loading icon starts hidden, so its first show in onMediaLoadingStateChanged is not
        // skipped as a repeat.
        loadingView.setVisibility(View.GONE);
        view.requestLayout();
        loadingView.requestFocus();
        this.invalidate();
        return view;
    }

    @Override
    public void onPlaybackPaused() {
        //// NO USE
    }


    @Override
    public void onError() {
        // The cover hides the failed surface, and the flag makes the next focus gain reload the
        // source.
        this.switchCover(true);
        this.isError = true;
    }

    @Override
    public void onClick(final View view) {
        // Nothing happens unless a source is set and a callback is registered.
        if (!TextUtils.isEmpty(videoSource) && callback != null) {
            callback.onFullscreenRequest(new PlayableObject("-1", "", videoSource, false, false, false));
        }
    }

    @Override
    public void onFocusChange(final View view, final boolean focus) {
        if (focus) {
            // bringToFront draws the focused view above its siblings before the cover is hidden.
            this.bringToFront();
            this.switchCover(false);

            // After an error, resume alone is not enough, so the source is loaded again.
            if (this.isError) {
                this.setVideoSource(videoSource);
            } else {
                iCore.resume();
            }

        } else {
            // On losing focus the core pauses and the cover goes back over the video.
            iCore.pause();
            this.switchCover(true);
        }
    }


    public interface OnFullscreenCallback {

        void onFullscreenRequest(final PlayableObject playable);

    }

}
