/*
 * Counts frames between start and stop under one lock, so a drawing thread can count frames while
 * another thread reads the rate.
 */
package com.zennenor.android.rasmobile.text;

import android.os.SystemClock;

/**
 * Frames per second over a measured span: start, countFrame for each frame, and stop with the
 * frame that ends the span. getFps gives the rate of the last finished span.
 */
public class FpsCounter {
    private boolean running = false;
    private long startTime = 0;
    private int frames = 0;
    private float fps = 0;

    public synchronized void start() {
        running = true;
        startTime = SystemClock.elapsedRealtime();
        frames = 0;
    }

    public synchronized void countFrame() {
        frames++;
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        // The frame that ends the span is counted here. start, then 29 countFrame calls, then stop
        // 1000 ms later gives 30 frames and 30 fps.
        frames++;
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        // A span shorter than a millisecond gives 0 instead of dividing by zero.
        fps = elapsed > 0 ? frames * 1000f / elapsed : 0;
        running = false;
    }

    public synchronized void reset() {
        running = false;
        frames = 0;
        fps = 0;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized float getFps() {
        return fps;
    }
}
