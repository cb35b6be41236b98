/*
 * Runs every registered animator from one background thread: startClock starts a loop that calls
 * animate on each animator, then sleeps 80 ms, and repeats while the foreground flag is true. The
 * flag comes from foreground events on the event bus, which the constructor subscribes to.
 * stopClock interrupts and joins that thread, then resets every animator. Once a background event
 * clears the flag, the loop ends, and a later foreground event does not start it again.
 */
package com.syrivel.infrastructure.android.view.animator;

import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnAppInForegroundEvent;
import com.syrivel.domain.view.animator.Animator;
import com.squareup.otto.Subscribe;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

@Deprecated
public class AnimatorClock {

    private static final int DEFAULT_REFRESH_RATE_IN_MILLISECONDS = 80;
    private final List<Animator> animators;
    /**
     * Volatile because the event bus handler writes it and the animation thread reads it in its
     * loop condition.
     */
    private volatile boolean isAppInForeground = true;
    private Thread animationThread;

    public AnimatorClock() {
        // Copy-on-write lets addAnimator and removeAnimator run while the loop iterates, without a
        // ConcurrentModificationException.
        animators = new CopyOnWriteArrayList<Animator>();
        BaseEventBus.register(this);
    }

    public void startClock() {
        animationThread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (isAppInForeground) {
                        for (Animator animator : animators) {
                            animator.animate();
                        }
                        // The sleep follows a full pass, so one frame lasts 80 ms plus the time
                        // all animate calls take.
                        Thread.sleep(DEFAULT_REFRESH_RATE_IN_MILLISECONDS);
                    }
                } catch (InterruptedException e) {
                }
            }
        });

        animationThread.start();
    }

    public void stopClock() {
        if (animationThread != null) {
            // The interrupt wakes the sleep, and the resulting InterruptedException ends the loop.
            animationThread.interrupt();
            try {
                animationThread.join();
            } catch (InterruptedException e) {
            }
        }

        // Resetting happens after join, so no animate call runs at the same time as a reset.
        for (Animator animator : animators) {
            animator.resetAnimation();
        }
    }

    public void addAnimator(Animator animator) {
        animators.add(animator);
    }

    public void removeAnimator(Animator animator) {
        animators.remove(animator);
    }

    @Subscribe
    public void onAppInForegroundEvent(final OnAppInForegroundEvent event) {
        isAppInForeground = event.isForeground();
    }

}
