package com.fr.stable.lifecycle;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Drives AbstractLifecycle subclasses whose start and stop steps append to a shared log and can
 * throw a given failure, while listeners registered with once append their names. The expected log
 * shows the order of listener and step calls, that repeated start or stop calls do nothing, and
 * that once-listeners fire a single time. The second test shows which failures from start or stop
 * escape and what running state each leaves.
 */
public class AbstractLifecycleTest {

    /**
     * Listeners and steps append in call order; JUnit creates a new instance for each test, so
     * each test starts with an empty log.
     */
    private final List<String> log = new ArrayList<String>();

    private LifecycleListener listener(final String name, final int priority) {
        return new LifecycleListener() {
            public void on() {
                log.add(name);
            }

            public int getPriority() {
                return priority;
            }
        };
    }

    /**
     * Rethrows the given failure unchecked: an Error as it is, anything else cast to
     * RuntimeException, and nothing for null; a checked exception passed here would raise
     * ClassCastException instead.
     */
    private static void raise(Throwable failure) {
        if (failure instanceof Error) {
            throw (Error) failure;
        }
        if (failure != null) {
            throw (RuntimeException) failure;
        }
    }

    private AbstractLifecycle lifecycle(final Throwable startFailure, final Throwable stopFailure) {
        return new AbstractLifecycle() {
            protected void executeStart() {
                log.add("start");
                raise(startFailure);
            }

            protected void executeStop() {
                log.add("stop");
                raise(stopFailure);
            }
        };
    }

    @Test
    public void startsAndStopsOnceFiringListenersByPriorityOnce() {
        AbstractLifecycle lifecycle = lifecycle(null, null);
        // once returns the lifecycle itself, which lets the registrations chain.
        lifecycle.once(LifecycleEvent.BeforeStart, listener("low", 1))
                .once(LifecycleEvent.BeforeStart, listener("high", 5))
                .once(LifecycleEvent.AfterStart, listener("started", 0))
                .once(LifecycleEvent.BeforeStop, listener("stopping", 0))
                .once(LifecycleEvent.AfterStop, listener("stopped", 0));
        lifecycle.start();
        lifecycle.start();
        assertTrue(lifecycle.isRunning());
        lifecycle.stop();
        lifecycle.stop();
        assertFalse(lifecycle.isRunning());
        lifecycle.start();
        // Priority 5 fires before priority 1, the second start and second stop add nothing, and
        // the once-listeners are gone after one firing, so the final start logs only "start".
        assertEquals(Arrays.asList("high", "low", "start", "started", "stopping", "stop", "stopped", "start"), log);
    }

    @Test
    public void fatalErrorsAreThrownOtherErrorsOnlyLogged() {
        AbstractLifecycle fatal = lifecycle(new LifecycleFatalError("start", null), null);
        try {
            fatal.start();
            fail();
        } catch (LifecycleFatalError e) {
            // A fatal error from executeStart propagates, and the lifecycle stays not running.
            assertFalse(fatal.isRunning());
        }

        AbstractLifecycle soft = lifecycle(new IllegalStateException("soft"), new LifecycleFatalError("stop", null));
        // A plain runtime exception from executeStart does not escape and the lifecycle still
        // counts as running; a fatal error from executeStop does escape, yet leaves it stopped.
        soft.start();
        assertTrue(soft.isRunning());
        try {
            soft.stop();
            fail();
        } catch (LifecycleFatalError e) {
            assertFalse(soft.isRunning());
        }
    }
}
