/*
 * Waits for a supplier's result while advancing the main looper, so tests can wait on work done by
 * other threads or on timers. Both public waits share one loop, which gives up after 15 s of real
 * time.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/** Runs the main looper until background work (AsyncTasks, threads) hands over a result. */
public final class Async {
    private Async() {
    }

    public static <T> T await(Supplier<T> result) {
        return await(result, 0);
    }

    /** As await, the clock running on meanwhile (a tenth of a second a turn): for work that waits on timers. */
    public static <T> T awaitInTime(Supplier<T> result) {
        return await(result, 100);
    }

    /** The java.util.Timer threads running now. */
    public static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    /**
     * Each turn idles the looper for millis of simulated time (0 runs only what is already due),
     * then returns any value except null and Boolean.FALSE; a supplier that answers false keeps
     * polling. Turns are 10 ms of real time apart.
     */
    private static <T> T await(Supplier<T> result, long millis) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
            T value = result.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
