// Stand-in for Baidu cyberplayer's BVideoView (a video renderer, not served by any registry): plays nothing and opens no stream; start() after setVideoPath reports prepared then info 850 (playing) on the main thread, the position (seconds) counts up while playing, and stopPlayback reports completion at once.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class BVideoView extends View {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    /** Every stream lasts this long, in seconds. */
    private static final int DURATION_SECONDS = 3600;
    /** The info code the app reads as "playback started, buffering over". */
    private static final int INFO_PLAYING = 850;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;

    private String path;
    private boolean prepared;
    private boolean playing;
    /** Position in ms when playing last began, or the position itself while not playing. */
    private long baseMs;
    /** Uptime when playing last began. */
    private long playingSinceMs;
    /** Bumped whenever the counting stops or restarts, so a scheduled end posted before is dropped. */
    private int generation;
    /** Bumped when the stream is replaced or closed, so a prepared report posted before is dropped. */
    private int session;

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.BLACK);
        }
    }

    public static void setAKSK(String accessKey, String secretKey) {
    }

    public void showCacheInfo(boolean show) {
    }

    public void setDecodeMode(int mode) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        // No error ever happens here.
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
        // Nothing is ever buffered.
    }

    /** Keeps the path; a seekTo before start() sets where playback begins. */
    public synchronized void setVideoPath(String videoPath) {
        path = videoPath;
        prepared = false;
        playing = false;
        baseMs = 0;
        generation++;
        session++;
    }

    /** Opens the path (prepared, then info 850) or, once prepared, resumes. */
    public void start() {
        final int gen;
        synchronized (this) {
            if (path == null || playing) {
                return;
            }
            if (prepared) {
                play();
                return;
            }
            prepared = true;
            play();
            gen = session;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCurrent(gen)) {
                    return;
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (isCurrent(gen) && onInfoListener != null) {
                    onInfoListener.onInfo(INFO_PLAYING, 0);
                }
            }
        });
    }

    public synchronized void pause() {
        if (playing) {
            baseMs = positionMs();
            playing = false;
            generation++;
        }
    }

    public synchronized void resume() {
        if (prepared && !playing) {
            play();
        }
    }

    /** Stops and, if a stream was open, calls onCompletion on the calling thread before returning. */
    public void stopPlayback() {
        boolean wasOpen;
        synchronized (this) {
            wasOpen = prepared;
            prepared = false;
            playing = false;
            baseMs = 0;
            generation++;
            session++;
        }
        if (wasOpen && onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /** Seconds. */
    public synchronized void seekTo(double seconds) {
        boolean wasPlaying = playing;
        if (wasPlaying) {
            playing = false;
            generation++;
        }
        baseMs = Math.max(0, Math.min((long) (seconds * 1000), DURATION_SECONDS * 1000L));
        if (wasPlaying) {
            play();
        }
    }

    /** Seconds. */
    public synchronized int getCurrentPosition() {
        return (int) (positionMs() / 1000);
    }

    public synchronized int getCurrentPositionInMsec() {
        return (int) positionMs();
    }

    /** Seconds; 0 until prepared. */
    public synchronized int getDuration() {
        return prepared ? DURATION_SECONDS : 0;
    }

    /** Starts counting from baseMs and schedules the natural end. Called holding the lock. */
    private void play() {
        playing = true;
        playingSinceMs = SystemClock.uptimeMillis();
        final int gen = ++generation;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (BVideoView.this) {
                    if (gen != generation) {
                        return;
                    }
                    baseMs = DURATION_SECONDS * 1000L;
                    playing = false;
                    prepared = false;
                    generation++;
                    session++;
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        }, DURATION_SECONDS * 1000L - baseMs);
    }

    private synchronized boolean isCurrent(int gen) {
        return gen == session;
    }

    private long positionMs() {
        if (!playing) {
            return baseMs;
        }
        return Math.min(baseMs + SystemClock.uptimeMillis() - playingSinceMs, DURATION_SECONDS * 1000L);
    }
}
