/*
 * Base TV player screen. On creation it reads the start position, quality and request JSON from
 * the intent, then loads the video list on a worker thread and hands the result back to the main
 * thread through a Handler. playVideo releases the current source, asks the subclass to check
 * payment, and decodes the URL on a worker thread. The decoded result comes back tagged with its
 * position, so a result that is no longer current is dropped. The remote keys open option, quality
 * and episode lists in one shared RecyclerView, toggle pause, and seek in 10-second steps.
 * Playback completion moves on to the next video or closes the screen.
 */
package com.alvoro.playerlibrary.ijk.Video;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvoro.playUI.DisplayOptionAdapter;
import com.alvoro.playUI.DisplayQualityAdapter;
import com.alvoro.playUI.DisplayVideoAdapter;
import com.alvoro.playUI.TimeSeekBar;
import com.alvoro.playerlibrary.ijk.Video.Core.ICore;
import com.alvoro.playerlibrary.ijk.Video.Core.ICoreCallback;
import com.alvoro.playerlibrary.ijk.Video.Core.IjkCore;
import com.alvoro.playerlibrary.ijk.Video.IjkViews.IRenderView;
import com.alvoro.playerlibrary.ijk.Video.IjkViews.TextureRenderView;
import com.alvoro.playerlibrary_ijk.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 视频播放界面基类
 * 列表获取 , 地址解析 , 观看记录都在子线程中调用
 */
public abstract class BaseDisplayVideoActivity extends AppCompatActivity {

    private static final String TAG = "DisplayVideo";
    /**
     * 全屏模式
     */
    private static final int SCREEN_MODE_FULL = 2;
    /**
     * Message codes for the main-thread handler. Worker threads post the list and decode results,
     * the progress message repeats itself once a second, and the hide message is delayed.
     */
    private static final int MSG_LIST_LOADED = 1;
    private static final int MSG_DECODED = 2;
    private static final int MSG_PROGRESS = 3;
    private static final int MSG_HIDE_CONTROLS = 4;
    /**
     * The step is in milliseconds, the same unit as the seek bar and formatTime, so each left or
     * right press moves 10 seconds.
     */
    private static final int SEEK_STEP = 10000;

    private ICore iCore;
    private ArrayList<PlayableObject> videoList = new ArrayList<>();
    /**
     * Null from the moment playVideo starts until a decoded source is playing. Seeking and the
     * quality list check it, so they do nothing during that gap.
     */
    private PlayableObject playingObject = null;
    /**
     * The index being played or decoded. A decode result whose position does not match it is
     * dropped as out of date.
     */
    private int playingPosition = 0;
    /**
     * Replaced by the fallback quality 普清 whenever the chosen quality has no source for a video,
     * so later videos also start in 普清.
     */
    private ICore.QUALITY quality = ICore.QUALITY.普清;
    private String requestJson;

    private FrameLayout renderContainer;
    private ImageView loadingView;
    private View controlsLayout;
    private TextView playingNameTV;
    private TextView timeTV;
    private TimeSeekBar seekBar;
    private RecyclerView listView;
    private DisplayOptionAdapter optionAdapter;
    private DisplayQualityAdapter qualityAdapter;
    private DisplayVideoAdapter videoAdapter;

    /**
     * 需要付费时调用
     */
    public abstract void onVideoNeedPay(@NonNull PlayableObject playableObject);

    /**
     * 更新观看记录 , 子线程
     */
    public abstract void onUpdateWatchRecord(@NonNull String videoID);

    /**
     * 地址解析失败时调用
     */
    public abstract void onVideoDecodeFailed();

    /**
     * 获取视频列表 , 子线程
     *
     * @return 视频列表 , 失败返回null
     */
    @Nullable
    public abstract ArrayList<PlayableObject> getVideoList(@NonNull String requestJsonObject);

    /**
     * 解析视频地址 , 子线程
     *
     * @return 解析好的对象 , 失败返回null
     */
    @Nullable
    public abstract PlayableObject onDecodeVideoUrl(@NonNull PlayableObject playableObject, @Nullable String extraStringArg);

    /**
     * 显示Toast , 可在子线程调用
     */
    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseDisplayVideoActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 输出日志 , 可在子线程调用
     */
    public void showLog(String text) {
        Log.d(TAG, text);
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIST_LOADED:
                    // obj is null when loading failed or the JSON was empty; onListLoaded treats
                    // that as a failure.
                    onListLoaded((ArrayList<PlayableObject>) msg.obj);
                    break;
                case MSG_DECODED:
                    // Drops results for a video the user has already moved away from, and results
                    // that arrive while the activity is finishing.
                    if (msg.arg1 != playingPosition || isFinishing()) {
                        break;
                    }
                    if (msg.obj == null) {
                        onVideoDecodeFailed();
                    } else {
                        playSource((PlayableObject) msg.obj, 0);
                    }
                    break;
                case MSG_PROGRESS:
                    updateProgress();
                    // Reschedules itself, so one message becomes a loop once a second until
                    // onPause or onDestroy removes it.
                    sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
                    break;
                case MSG_HIDE_CONTROLS:
                    controlsLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final int screenMode = intent.getIntExtra("EXTRA_SCREEN_MODE", SCREEN_MODE_FULL);
        // Used as the start index once the list loads. If it falls outside the list, playback
        // starts at 0.
        playingPosition = intent.getIntExtra("EXTRA_PLAY_VIDEO_POSITION", 0);
        requestJson = intent.getStringExtra("EXTRA_PLAY_REQUEST_JSON");
        final int qualityLevel = intent.getIntExtra("EXTRA_PLAY_VIDEO_QUALITY", 0);
        // Clamps the extra into the enum's index range, so -1 gives the first value and a level
        // past the end gives the last value.
        quality = ICore.QUALITY.values()[Math.max(0, Math.min(qualityLevel, ICore.QUALITY.values().length - 1))];
        if (screenMode == SCREEN_MODE_FULL) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_display_video);
        renderContainer = (FrameLayout) findViewById(R.id.frameLayout_renderContainer);
        loadingView = (ImageView) findViewById(R.id.imageView_loading);
        controlsLayout = findViewById(R.id.layout_controls);
        playingNameTV = (TextView) findViewById(R.id.textView_playingName);
        timeTV = (TextView) findViewById(R.id.textView_time);
        seekBar = (TimeSeekBar) findViewById(R.id.seekBar_time);
        listView = (RecyclerView) findViewById(R.id.recyclerView_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        optionAdapter = new DisplayOptionAdapter(optionCallback);
        qualityAdapter = new DisplayQualityAdapter(qualityCallback);
        videoAdapter = new DisplayVideoAdapter(videoList, videoCallback);

        iCore = new IjkCore();
        // The core has to be set up before the list-loading thread starts, because the list result
        // calls playVideo, which uses iCore.
        iCore.coreInit(coreCallback, this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PlayableObject> list = null;
                try {
                    // An empty request JSON skips the subclass call and counts as failure.
                    // Exceptions are logged and also count as failure, so a message is always
                    // posted.
                    list = TextUtils.isEmpty(requestJson) ? null : getVideoList(requestJson);
                } catch (Exception e) {
                    showLog("获取视频列表失败 , 原因 " + e);
                }
                handler.obtainMessage(MSG_LIST_LOADED, list).sendToTarget();
            }
        }).start();
    }

    private void onListLoaded(ArrayList<PlayableObject> list) {
        if (list == null || list.isEmpty()) {
            showToast(getString(R.string.player_list_failed));
            // An empty or missing list closes the screen after a toast, so nothing below ever runs
            // with an empty list.
            finish();
            return;
        }
        videoList.addAll(list);
        videoAdapter.notifyDataSetChanged();
        // The clamp guards against a start index from the intent that is larger than the list; for
        // example, 7 with a list of 5 plays item 0.
        playVideo(playingPosition < videoList.size() ? playingPosition : 0);
    }

    /**
     * 播放列表中的视频 , 需要时先在子线程中解析地址
     */
    private void playVideo(final int position) {
        playingPosition = position;
        final PlayableObject object = videoList.get(position);
        // The previous source is released and playingObject cleared before the new video is known
        // to be playable. This stops old playback and turns off seek and quality controls during
        // decoding.
        iCore.release();
        playingObject = null;
        playingNameTV.setText(object.getName());
        videoAdapter.updatePlayingVideoName(object.getName());
        if (object.isNeedPay()) {
            // Videos that need payment stop here. No decode or watch-record update happens, and
            // the subclass handles what comes next.
            onVideoNeedPay(object);
            return;
        }
        showControls();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding runs on the worker thread because it may block. Objects that need no
                // decoding are passed through unchanged.
                final PlayableObject decoded = object.isNeedDecode() ? onDecodeVideoUrl(object, null) : object;
                // The position travels in arg1, so the handler can compare it with playingPosition
                // once the message arrives.
                handler.obtainMessage(MSG_DECODED, position, 0, decoded).sendToTarget();
                if (decoded != null) {
                    // The watch record is updated only after a successful decode, on the same
                    // worker thread, and it may finish after playback has already started.
                    onUpdateWatchRecord(object.getID());
                }
            }
        }).start();
    }

    private void playSource(PlayableObject object, int startPosition) {
        playingObject = object;
        // Falls back to 普清 when the current quality has no source string for this object, so
        // initSource is never given an empty quality.
        if (TextUtils.isEmpty(object.getSourceString(quality))) {
            quality = ICore.QUALITY.普清;
        }
        iCore.initSource(object, quality, startPosition, true);
    }

    private void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
        handler.removeMessages(MSG_HIDE_CONTROLS);
        // Calling this again restarts the 5-second countdown, so each key press keeps the controls
        // up for another 5 seconds.
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);
    }

    private void updateProgress() {
        // While the user is dragging or key-seeking, the player position does not overwrite the
        // bar, so the target being chosen stays visible.
        if (!seekBar.isSeeking() && !seekBar.isTouching()) {
            seekBar.setProgress(iCore.getCurrentPosition());
        }
        timeTV.setText(String.format(Locale.getDefault(), "%s / %s", formatTime(seekBar.getProgress()), formatTime(seekBar.getMax())));
    }

    private static String formatTime(int ms) {
        final int seconds = ms / 1000;
        // Minutes do not wrap into hours; 125000 ms shows as 02:05 and 3725000 ms as 62:05.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 显示列表 , 焦点移到指定位置
     */
    private void showList(RecyclerView.Adapter adapter, final int focusPosition) {
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        listView.scrollToPosition(focusPosition);
        // The focus request is posted so it runs after the scroll has laid out the row; if the row
        // still has no holder, focus is not moved.
        listView.post(new Runnable() {
            @Override
            public void run() {
                final RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(focusPosition);
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
            }
        });
    }

    private void hideList() {
        listView.setVisibility(View.GONE);
        // Detaching the adapter lets showList swap in a different adapter the next time the list
        // opens.
        listView.setAdapter(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listView.getVisibility() == View.VISIBLE) {
            // While a list is open, Back and Menu only close it, and every other key goes to the
            // default handling so the list can be navigated.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                hideList();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showList(optionAdapter, 0);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (iCore.isPlaying()) {
                    iCore.pause();
                } else {
                    iCore.resume();
                }
                showControls();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Seeking needs a source that is playing. Left and right are still consumed when
                // there is none, so they do nothing in that case.
                if (playingObject != null) {
                    // Seeking mode stops updateProgress from overwriting the bar, so repeated
                    // presses add up. For example, from 30000 two right presses give 50000 before
                    // any real seek.
                    seekBar.setSeeking(true);
                    seekBar.setProgress(seekBar.getProgress() + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -SEEK_STEP : SEEK_STEP));
                    updateProgress();
                    showControls();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && seekBar.isSeeking()) {
            // The seek is committed once, when the key is released, not on every repeat of a held
            // key.
            iCore.seekTo(seekBar.getProgress());
            seekBar.setSeeking(false);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the core and starts the progress loop. onPause stops both, so only one progress
        // loop runs at a time.
        iCore.resume();
        handler.sendEmptyMessage(MSG_PROGRESS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        iCore.pause();
        handler.removeMessages(MSG_PROGRESS);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed first, so a late decode result cannot start playback on a
        // core that is being released.
        handler.removeCallbacksAndMessages(null);
        iCore.release();
        super.onDestroy();
    }

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Only releasing the bar after a touch drag causes a seek; changes while dragging only
            // move the bar.
            iCore.seekTo(bar.getProgress());
        }
    };

    private final DisplayOptionAdapter.Callback optionCallback = new DisplayOptionAdapter.Callback() {
        @Override
        public void onDisplayOptionClicked(@NonNull String name) {
            if (DisplayOptionAdapter.OPTION_NAME_QUALITY.equals(name)) {
                // The quality list opens only while a source is playing, and the current quality
                // is pre-selected by its ordinal.
                if (playingObject != null) {
                    qualityAdapter.updateVideoQualitySource(playingObject, quality.ordinal());
                    showList(qualityAdapter, 0);
                }
            } else if (DisplayOptionAdapter.OPTION_NAME_VIDEOS.equals(name)) {
                // The episode list opens with focus on the video now being played.
                showList(videoAdapter, playingPosition);
            }
        }
    };

    private final DisplayQualityAdapter.Callback qualityCallback = new DisplayQualityAdapter.Callback() {
        @Override
        public void onVideoQualityClicked(@NonNull PlayableObject playableObject, int qualityLevel) {
            hideList();
            quality = ICore.QUALITY.values()[qualityLevel];
            // The same object restarts at the current playback position in the new quality. If
            // that quality has no source, playSource falls back to 普清.
            playSource(playableObject, iCore.getCurrentPosition());
        }
    };

    private final DisplayVideoAdapter.Callback videoCallback = new DisplayVideoAdapter.Callback() {
        @Override
        public void onVideoClicked(@NonNull PlayableObject playableObject, int position) {
            hideList();
            playVideo(position);
        }
    };

    private final ICoreCallback coreCallback = new ICoreCallback() {
        @Override
        public void onPlaybackCompleted() {
            // Plays the next item automatically; after the last item the screen closes.
            if (playingPosition + 1 < videoList.size()) {
                playVideo(playingPosition + 1);
            } else {
                finish();
            }
        }

        @Override
        public void onSourcePrepared() {
            // The seek bar's maximum is set to the duration once known, so progress and the time
            // label share one millisecond scale.
            seekBar.setMax(iCore.getDuration());
            updateProgress();
        }

        @Override
        public void onMediaLoadingStateChanged(boolean state) {
            loadingView.setVisibility(state ? View.VISIBLE : View.GONE);
            // The loading image's drawable has to be an AnimationDrawable, or this cast fails.
            final AnimationDrawable animation = (AnimationDrawable) loadingView.getDrawable();
            if (state) {
                animation.start();
            } else {
                animation.stop();
            }
        }

        @Override
        public void onPlaybackStarted() {
            showControls();
        }

        @Override
        public IRenderView requestNewRenderView() {
            // Clears the container first, so only one render surface exists each time the core
            // asks for a new one.
            renderContainer.removeAllViews();
            final TextureRenderView view = new TextureRenderView(BaseDisplayVideoActivity.this);
            renderContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void onPlaybackPaused() {
            controlsLayout.setVisibility(View.VISIBLE);
            // Removing the pending hide keeps the controls on screen for as long as playback stays
            // paused.
            handler.removeMessages(MSG_HIDE_CONTROLS);
        }

        @Override
        public void onError() {
            showToast(getString(R.string.player_video_error));
        }
    };
}
