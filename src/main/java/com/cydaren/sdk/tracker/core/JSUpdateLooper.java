/*
 * Holds the registered bridges in two concurrent sets and runs two fixed-rate tasks on one
 * scheduler thread. add puts a bridge in both sets and starts either task again when it has no
 * future or a finished one. remove only takes the bridge out of the sets and leaves the futures
 * alone.
 */
package com.cydaren.sdk.tracker.core;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The process-wide schedule: view info is broadcast every 200 ms, so 150 unanswered questions
 * take 30 seconds, and metadata every second, while any bridge is registered. The tasks cancel
 * their own schedule once their list is empty.
 */
final class JSUpdateLooper {

    static final long VIEW_INFO_PERIOD_MS = 200L;
    static final long METADATA_PERIOD_MS = 1000L;

    private static JSUpdateLooper instance;

    /**
     * Concurrent key sets, because remove is not synchronized and can run while add runs under the
     * lock on another thread.
     */
    final Set<JavaScriptBridge> activeTrackers = ConcurrentHashMap.newKeySet();
    final Set<JavaScriptBridge> metadataTrackers = ConcurrentHashMap.newKeySet();
    ScheduledFuture<?> viewInfoFuture;
    ScheduledFuture<?> metadataFuture;
    /**
     * One thread runs both tasks, so a view-info run and a metadata run never overlap.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    static synchronized JSUpdateLooper getInstance() {
        if (instance == null) {
            instance = new JSUpdateLooper();
        }
        return instance;
    }

    synchronized void add(JavaScriptBridge bridge, Context context) {
        this.activeTrackers.add(bridge);
        this.metadataTrackers.add(bridge);
        // Checked under the method's lock, so two bridges added at once still get one schedule.
        // The initial delay of 0 runs the first broadcast at once.
        if (this.viewInfoFuture == null || this.viewInfoFuture.isDone()) {
            this.viewInfoFuture = this.executor.scheduleAtFixedRate(new ViewInfoUpdateTask(this, context),
                    0, VIEW_INFO_PERIOD_MS, TimeUnit.MILLISECONDS);
        }
        if (this.metadataFuture == null || this.metadataFuture.isDone()) {
            this.metadataFuture = this.executor.scheduleAtFixedRate(new MetadataUpdateTask(this, context),
                    0, METADATA_PERIOD_MS, TimeUnit.MILLISECONDS);
        }
    }

    void remove(JavaScriptBridge bridge) {
        this.activeTrackers.remove(bridge);
        this.metadataTrackers.remove(bridge);
    }
}
