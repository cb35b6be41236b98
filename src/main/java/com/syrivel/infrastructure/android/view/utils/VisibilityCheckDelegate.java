package com.syrivel.infrastructure.android.view.utils;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs work on the UI thread once the view can be seen: shown and at least partly on screen, so a
 * page in another tab of a pager waits until the user goes to it. Work asked while the view is
 * hidden is kept, in order, and run at the first frame drawn while it is visible.
 * runWhenVisible may be called from any thread.
 */
public class VisibilityCheckDelegate {

    private final View view;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pendingRunnables = new ArrayList<Runnable>();
    private final Rect visibleRect = new Rect();
    private ViewTreeObserver observer;
    private volatile boolean destroyed;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            runPendingIfVisible();
            return true;
        }
    };

    public VisibilityCheckDelegate(View view) {
        this.view = view;
    }

    public void runWhenVisible(final Runnable runnable) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                pendingRunnables.add(runnable);
                runPendingIfVisible();
            }
        });
    }

    /**
     * Drops the pending work; nothing runs after this.
     */
    public void destroy() {
        destroyed = true;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clear();
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    clear();
                }
            });
        }
    }

    private void runPendingIfVisible() {
        if (destroyed) {
            return;
        }
        if (isVisible()) {
            List<Runnable> runnables = new ArrayList<Runnable>(pendingRunnables);
            pendingRunnables.clear();
            stopObserving();
            for (Runnable runnable : runnables) {
                runnable.run();
            }
        } else if (!pendingRunnables.isEmpty()) {
            startObserving();
        }
    }

    private boolean isVisible() {
        return view.isShown() && view.getGlobalVisibleRect(visibleRect);
    }

    private void startObserving() {
        if (observer == null || !observer.isAlive()) {
            observer = view.getViewTreeObserver();
            observer.addOnPreDrawListener(preDrawListener);
        }
    }

    private void stopObserving() {
        if (observer != null) {
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(preDrawListener);
            }
            observer = null;
        }
    }

    private void clear() {
        pendingRunnables.clear();
        stopObserving();
        uiHandler.removeCallbacksAndMessages(null);
    }
}
