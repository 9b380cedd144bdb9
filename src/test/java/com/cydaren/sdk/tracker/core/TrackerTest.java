/*
 * Starts the library under Robolectric with a status document in a temporary file, read through a
 * file URL, and plays the page by answering the WebView shadow's last evaluated script.
 * OnOffChecker and JSUpdateLooper are process-wide singletons, so start resets the checker, and
 * the cleanup waits until no bridge is left for the next test. await polls a condition while
 * idling the main looper and sleeping, so both the scheduler threads and the posted main-thread
 * work advance.
 */
package com.cydaren.sdk.tracker.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The process-wide checker, whose state outlives each test.
     */
    private final OnOffChecker checker = OnOffChecker.getInstance();
    private File status;
    private WebView webView;
    private TrackerSession session;

    @After
    public void stopSession() {
        if (session != null) {
            session.stop();
            // Stop goes through OnOffChecker and reaches the looper later, so the test waits for
            // the set to empty.
            await(() -> JSUpdateLooper.getInstance().activeTrackers.isEmpty());
        }
    }

    /** Starts the library on a status document saying on or off, and tracks a new WebView. */
    private void start(boolean on) throws Exception {
        status = folder.newFile("status.json");
        write(on);
        // Reset so no earlier status lingers and so the wait below can tell when this start's
        // check has ended.
        checker.status = OnOffState.STATE_INACTIVE;
        checker.lastCheckTime = 0;
        TrackerRegistry.getConfig().start(new TrackerOptions(status.toURI().toString()), RuntimeEnvironment.getApplication());
        // StatusCheckTask sets lastCheckTime and clears isCheckInProgress in its finally block, so
        // this wait ends after a success or a failure alike.
        await(() -> checker.lastCheckTime > 0 && !checker.isCheckInProgress.get());
        webView = new WebView(RuntimeEnvironment.getApplication());
        session = WebTrackerFactory.create().createSession(webView);
    }

    private void write(boolean on) throws Exception {
        // Writes, for example, {"on": true}, the form StatusCheckTask reads with getBoolean.
        Files.write(status.toPath(), ("{\"on\": " + on + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The loopers' clock moves with real time, so that delayed work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The sleep gives the other threads time between idles. The deadline is 10 seconds
                // from the first check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private ShadowWebView page() {
        return shadowOf(webView);
    }

    /** Waits for the page to be asked whether it has found the ad, and answers. */
    private void answer(String value) {
        // FIND_AD_SCRIPT stays the last script only while the bridge is searching, since later
        // calls evaluate setViewBounds or setMetadata.
        await(() -> JavaScriptBridge.FIND_AD_SCRIPT.equals(page().getLastEvaluatedJavascript()));
        ValueCallback<String> callback = page().getLastEvaluatedJavascriptCallback();
        callback.onReceiveValue(value);
    }

    @Test
    public void aLoadedPageIsAskedForTheAdAndThenGetsTheViewsBounds() throws Exception {
        start(true);
        await(() -> checker.status == OnOffState.STATE_ACTIVE);
        // With the shadow's client callbacks on, the load below runs onPageFinished through the
        // WebView client the session installed.
        page().performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("about:blank");
        answer("true");
        // The Robolectric WebView has no location or size, so every bound is 0.
        assertTrue(page().getLastEvaluatedJavascript(),
                page().getLastEvaluatedJavascript().contains("setViewBounds({\"x\":0,\"y\":0,\"width\":0,\"height\":0})"));
        // Once the page has the ad, the metadata broadcasts send it the app's facts.
        await(() -> page().getLastEvaluatedJavascript().contains("\"packageName\":\"game.lightingsnake\""));
    }

    @Test
    public void whileInactiveStartIsHeldUntilACheckReadsOn() throws Exception {
        start(false);
        session.start();
        // While inactive, the start is held as one pending event rather than run.
        assertEquals(1, OnOffChecker.pendingEvents.size());
        write(true);
        // Checking again with the file now on releases the held start, which builds the bridge and
        // its first question. Answering false keeps the search open.
        OnOffChecker.scheduleStatusCheck(checker, 0);
        answer("false");
        assertTrue(OnOffChecker.pendingEvents.isEmpty());
    }

    @Test
    public void theEnabledOptionTurnsAnInactiveStatusActive() throws Exception {
        status = folder.newFile("status.json");
        write(false);
        checker.status = OnOffState.STATE_INACTIVE;
        checker.lastCheckTime = 0;
        // The file says off, but the enabled option still makes the checker active.
        TrackerRegistry.getConfig().start(new TrackerOptions(status.toURI().toString()).setEnabled(true), RuntimeEnvironment.getApplication());
        await(() -> checker.status == OnOffState.STATE_ACTIVE);
    }

    @Test
    public void aMissingStatusDocumentIsRetried() throws Exception {
        start(true);
        // Deleting the file makes the next read fail once. With no earlier failures the retry
        // waits 1000 << 0 = 1000 ms (or less if the status timeout is shorter), and the rewritten
        // file lets it succeed and reset the count.
        assertTrue(status.delete());
        checker.failureCount.set(0);
        OnOffChecker.scheduleStatusCheck(checker, 0);
        await(() -> checker.failureCount.get() == 1);
        write(true);
        await(() -> checker.failureCount.get() == 0 && checker.status == OnOffState.STATE_ACTIVE);
    }

    @Test
    public void createBeforeTheLibraryStartsGivesNoOpTracker() {
        // Without a context NativeWebTracker cannot be built, so create falls back to the no-op
        // factory.
        AppContextHolder.context = null;
        assertTrue(WebTrackerFactory.create() instanceof NoOpWebTracker);
    }

    @Test
    public void theBridgeGivesUpAfter150EmptyAnswers() throws Exception {
        start(true);
        await(() -> checker.status == OnOffState.STATE_ACTIVE);
        session.start();
        answer("null");
        ValueCallback<String> callback = page().getLastEvaluatedJavascriptCallback();
        // answer gives the first reply and the loop adds 149, mixing "null" (no adTracker) and
        // "false" (no ad yet). After 150 replies the bridge is still registered; the 151st removes
        // it.
        for (int i = 1; i < 150; i++) {
            callback.onReceiveValue(i % 2 == 0 ? "null" : "false");
        }
        assertFalse(JSUpdateLooper.getInstance().activeTrackers.isEmpty());
        callback.onReceiveValue("false");
        assertTrue(JSUpdateLooper.getInstance().activeTrackers.isEmpty());
    }

    @Test
    public void theBridgeTimesOutWithoutAnUpdateFor30Seconds() throws Exception {
        start(true);
        await(() -> checker.status == OnOffState.STATE_ACTIVE);
        session.start();
        JavaScriptBridge bridge = JSUpdateLooper.getInstance().activeTrackers.iterator().next();
        // Backdating the stamp by 30001 ms, just over 30 seconds, lets a later broadcast time the
        // bridge out.
        bridge.lastUpdateTime = System.currentTimeMillis() - 30001;
        await(() -> JSUpdateLooper.getInstance().activeTrackers.isEmpty());
    }
}
