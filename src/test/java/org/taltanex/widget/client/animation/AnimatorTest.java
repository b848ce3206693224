/*
 * Tests Animator and the Transitions curves in HtmlUnit. Setup swaps the window's animation frame
 * functions for 16 ms timeouts and teardown restores the saved ones. A Recorder callback keeps
 * every reported progress and notes when finished came; the asynchronous tests start an animation,
 * then check the record from a Timer after delayTestFinish.
 */
package org.taltanex.widget.client.animation;

import com.google.gwt.core.client.Duration;
import com.google.gwt.user.client.Timer;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.widget.client.WidgetTestCase;

public class AnimatorTest extends WidgetTestCase {

    @Override
    protected void gwtSetUp() {
        useTimedAnimationFrames(true);
    }

    @Override
    protected void gwtTearDown() {
        // Restores the browser's own frame functions before the base teardown clears the page, so
        // the swap never outlives a test.
        useTimedAnimationFrames(false);
        super.gwtTearDown();
    }

    /**
     * HtmlUnit's requestAnimationFrame never calls back, so frames come from a timeout while these tests run.
     */
    private static native void useTimedAnimationFrames(boolean timed) /*-{
        if (timed) {
            $wnd.__savedAnimationFrames = [$wnd.requestAnimationFrame, $wnd.cancelAnimationFrame];
            $wnd.requestAnimationFrame = function(callback) {
                return $wnd.setTimeout(function() { callback(new $wnd.Date().getTime()); }, 16);
            };
            $wnd.cancelAnimationFrame = function(id) { $wnd.clearTimeout(id); };
        } else if ($wnd.__savedAnimationFrames) {
            $wnd.requestAnimationFrame = $wnd.__savedAnimationFrames[0];
            $wnd.cancelAnimationFrame = $wnd.__savedAnimationFrames[1];
        }
    }-*/;

    private static class Recorder implements Animator.Callback {
        final List<Double> updates = new ArrayList<Double>();
        int finished;
        /**
         * Stays -1 until finished is called, then holds the number of updates reported up to that
         * point.
         */
        int updatesBeforeFinished = -1;

        public void update(double progress) {
            updates.add(progress);
        }

        public void finished() {
            finished++;
            updatesBeforeFinished = updates.size();
        }

        double last() {
            return updates.get(updates.size() - 1);
        }
    }

    public void testAnimatorReportsUpdatesThenFinished() {
        final Recorder recorder = new Recorder();
        new Animator(300, Transitions.easeOut(1)).start(recorder);
        // Start reports progress 0 before it returns, so the first update can be checked at once.
        assertEquals(0.0, recorder.updates.get(0), 1e-9);
        delayTestFinish(5000);
        new Timer() {
            @Override
            public void run() {
                assertEquals(1, recorder.finished);
                // The timer fires at 1000 ms, well after the 300 ms run; equal counts show that no
                // update came after finished.
                assertEquals(recorder.updates.size(), recorder.updatesBeforeFinished);
                assertEquals(1.0, recorder.last(), 1e-9);
                assertTrue(recorder.updates.size() > 2);
                for (int i = 1; i < recorder.updates.size(); i++) {
                    assertTrue(recorder.updates.get(i) >= recorder.updates.get(i - 1));
                }
                finishTest();
            }
        }.schedule(1000);
    }

    public void testUpdatesFollowTheTransitionOverTime() {
        // Starting the clock one second back makes the 4000 ms run begin about a quarter done,
        // e.g. progress near 0.25 at the first frame.
        final double startTime = Duration.currentTimeMillis() - 1000;
        final List<Double> expected = new ArrayList<Double>();
        final Recorder recorder = new Recorder() {
            @Override
            public void update(double progress) {
                super.update(progress);
                // The expected value is the plain time fraction at the moment of each update, so
                // the test expects the Animator built without a transition to move linearly.
                expected.add((Duration.currentTimeMillis() - startTime) / 4000);
            }
        };
        final Cancellable running = new Animator(4000).start(startTime, recorder);
        delayTestFinish(5000);
        new Timer() {
            @Override
            public void run() {
                int updates = recorder.updates.size();
                running.cancel();
                assertTrue(updates > 2);
                for (int i = 1; i < updates; i++) {
                    // A tolerance of 0.05 allows 200 ms of the 4000 ms run between the frame's
                    // time and the time read in update.
                    assertEquals(expected.get(i), recorder.updates.get(i), 0.05);
                }
                finishTest();
            }
        }.schedule(200);
    }

    public void testCancelStopsTheUpdates() {
        final Recorder recorder = new Recorder();
        Cancellable running = new Animator(1000).start(recorder);
        running.cancel();
        final int updates = recorder.updates.size();
        // Counts are taken after cancel, so anything cancel itself reports is allowed; the timer
        // then checks that nothing more arrives, finished included.
        final int finished = recorder.finished;
        delayTestFinish(5000);
        new Timer() {
            @Override
            public void run() {
                assertEquals(updates, recorder.updates.size());
                assertEquals(finished, recorder.finished);
                finishTest();
            }
        }.schedule(300);
    }

    public void testEachTransitionsCurve() {
        Transition[] all = {Transitions.linear(), Transitions.easeIn(1), Transitions.easeOut(1),
                Transitions.easeInOut(), Transitions.elastic(2, 3), Transitions.bounce(2, 3)};
        for (Transition transition : all) {
            assertEquals(0.0, transition.translate(0), 1e-9);
            assertEquals(1.0, transition.translate(1), 1e-9);
        }
        assertEquals(0.5, Transitions.linear().translate(0.5), 1e-9);
        // At 0.5, easeIn(1) gives 0.25 and easeOut(1) gives 0.75, the values of p*p and
        // 1-(1-p)*(1-p) there.
        assertEquals(0.25, Transitions.easeIn(1).translate(0.5), 1e-9);
        assertEquals(0.75, Transitions.easeOut(1).translate(0.5), 1e-9);
        assertEquals(0.5, Transitions.easeInOut().translate(0.5), 1e-9);
        // Staying below 0.25 at a quarter of the time means easeInOut starts slower than linear.
        assertTrue(Transitions.easeInOut().translate(0.25) < 0.25);

        double previous = 0;
        double previousStep = 1;
        boolean elasticOvershoots = false;
        for (int i = 1; i <= 100; i++) {
            double progress = i / 100.0;
            double easeOut = Transitions.easeOut(1).translate(progress);
            // Each easeOut step must rise, but by no more than the step before, so the curve slows
            // down; previousStep starts at 1 so the first step always passes the second check.
            assertTrue(easeOut > previous && easeOut - previous <= previousStep + 1e-9);
            previousStep = easeOut - previous;
            previous = easeOut;
            // At least one of the hundred samples of elastic(2, 3) must exceed 1.01.
            elasticOvershoots |= Transitions.elastic(2, 3).translate(progress) > 1.01;
        }
        assertTrue(elasticOvershoots);
    }
}
