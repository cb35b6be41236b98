/*
 * Reports navigation as OPEN_PAGE statistics with a from/to pair. It keeps a stack of visited page
 * and slide ids whose bottom entry is "Application". Page events are reported only for pages
 * without a slide view, while slide events are always reported. Neither is sent while the app is
 * marked as coming back from the background. On such a return, the history is cut back to
 * "Application" and the last page is re-sent as opened from there. registerTo must run first,
 * because it seeds the stack that lastElement reads.
 */
package com.syrivel.android.statistics.task;

import android.content.Context;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenSlideEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.log.Logger;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.squareup.otto.Subscribe;

import java.util.Stack;

@SuppressWarnings("javadoc")
public class StatisticsOpenSlideEventsObserver implements ApplicationEventListener {

    private Context context;
    private Logger logger;
    /**
     * Never empty after registerTo: both the seed and clearHistory leave "Application" at the
     * bottom.
     */
    private final Stack<String> historyOfSlidesAndPages = new Stack<String>();
    private int currentShowingActivityCount = 0;

    /**
     * Set on every start event and kept until the next one; while true, page and slide events are
     * not sent.
     */
    private boolean isPageFromBackground = false;

    public StatisticsOpenSlideEventsObserver() {
    }

    @Subscribe
    public void onOpenPageEvent(OnOpenPageEvent evt) {
        // Pages with a slide view are left to the slide event, so the same screen is not reported
        // twice.
        if (!isPageFromBackground && !ATouchApplication.pageHasSlideView) {
            String currentPageId = evt.getCurrentPageId();
            sendStatsOnOpenPageEvents(currentPageId);
        }
    }

    @Subscribe
    public void onOpenSlideEvent(OnOpenSlideEvent evt) {
        String parameterId = evt.getParameterId();
        String pageId = evt.getPageId();
        sendStatsOnOpenSlideEvents(pageId, parameterId);
    }

    private void sendStatsOnOpenSlideEvents(String pageId, String parameterId) {
        if (!isPageFromBackground) {
            sendStatsOnOpenPageEvents(pageId, parameterId);
        }
    }

    private void sendStatsOnOpenPageEvents(String currentPageId) {
        sendStatsOnOpenPageEvents(currentPageId, null);
    }

    private void sendStatsOnOpenPageEvents(String currentPageId, String parameterId) {
        ATouchApplication.setStatisticCurrentPageId(currentPageId);
        // The top of the stack is the previous page, sent as the origin. It is read before the new
        // id is pushed.
        StatisticSender.send(context, EventStatType.OPEN_PAGE, historyOfSlidesAndPages.lastElement(), currentPageId, parameterId);
        logger.debug("From : " + historyOfSlidesAndPages.lastElement() + " To : " + currentPageId);
        // The cut happens after the send, so this event keeps its true origin. It keeps the stack
        // at no more than 21 entries: 21 entries become ["Application", currentPageId].
        if (historyOfSlidesAndPages.size() > 20) {
            clearHistory();
        }
        historyOfSlidesAndPages.add(currentPageId);
    }

    @Override
    public void registerTo(Context context) {
        this.context = context;
        BaseEventBus.register(this);
        this.logger = new LoggerFactory().createLoggerFor(this);
        historyOfSlidesAndPages.add("Application");
    }

    @Subscribe
    public void onStopEvent(OnStopEvent evt) {
        if (currentShowingActivityCount > 0) {
            --currentShowingActivityCount;
        }
    }

    @Subscribe
    public void onStartEvent(OnStartEvent evt) {
        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            ++currentShowingActivityCount;
        }
        // E.g. history ["Application", "P1"] and no visible activity: the first start makes the
        // count 1 and the size is 2, so it counts as a return. History becomes ["Application",
        // "P1"] again after an Application→P1 event. At first launch the size is 1, so nothing is
        // re-sent.
        isPageFromBackground = currentShowingActivityCount == 1 && historyOfSlidesAndPages.size() > 1;

        if (isPageFromBackground) {
            // Read before clearHistory, which would otherwise drop the page.
            String tempPageId = historyOfSlidesAndPages.lastElement();
            clearHistory();
            sendStatsOnOpenPageEvents(tempPageId);
        }
    }

    private void clearHistory() {
        historyOfSlidesAndPages.clear();
        historyOfSlidesAndPages.add("Application");
    }
}
