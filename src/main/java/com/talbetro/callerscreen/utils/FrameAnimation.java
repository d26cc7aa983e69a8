/*
 * A Runnable reposts itself on a Handler bound to the constructing thread's looper, and the shared
 * index tells it which frame comes next. The constructor shows the first frame at once, and each
 * run schedules the next.
 */
package com.talbetro.callerscreen.utils;

import android.os.Handler;
import android.widget.ImageView;

/**
 * Plays drawable frames on an ImageView from construction, one every duration ms, from the first
 * again when repeat is set. release() stops it.
 */
public class FrameAnimation {
    private final ImageView imageView;
    private final int[] frames;
    private final int duration;
    private final boolean repeat;
    private final Handler handler = new Handler();
    private int index = 0;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            imageView.setImageResource(frames[index]);
            index++;
            // With three frames the run shows 0, 1 and 2, then either wraps to 0 or stops
            // reposting, which leaves frame 2 on screen.
            if (index == frames.length) {
                if (!repeat) {
                    return;
                }
                index = 0;
            }
            handler.postDelayed(this, duration);
        }
    };

    public FrameAnimation(ImageView imageView, int[] frames, int duration, boolean repeat) {
        this.imageView = imageView;
        this.frames = frames;
        this.duration = duration;
        this.repeat = repeat;
        // An empty array would make frames[0] throw, so nothing runs or is scheduled.
        if (frames.length > 0) {
            nextFrame.run();
        }
    }

    public void release() {
        handler.removeCallbacks(nextFrame);
    }
}
