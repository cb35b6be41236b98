package com.syrivel.domain.map.presenter;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnCurrentNextBoothChangedEvent;
import com.syrivel.domain.map.event.OnFloorplanChangedEvent;
import com.syrivel.domain.map.event.OnRouteSizeChangedEvent;
import com.syrivel.domain.map.listener.CurrentNextBoothChangedListener;
import com.syrivel.domain.map.listener.FloorplanChangedListener;
import com.syrivel.domain.map.listener.RouteSizeChangedListener;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.view.RouteModeMenuView;

import java.util.List;

/**
 * Drives the route mode menu: its buttons push the navigation events, and each route step
 * updates the booth captions, the step counter and which buttons are enabled.
 */
public class RouteModeMenuPresenter implements RouteSizeChangedListener, CurrentNextBoothChangedListener,
        FloorplanChangedListener {

    private final RouteModeMenuView view;
    private final EventFactory eventFactory;
    private final EventBus eventBus;
    private final MapUIService mapService;

    private int routeSize = 0;
    private int currentBoothIndex = 0;
    private Booth currentBooth;
    private Booth nextBooth;
    private String currentFloorplan;

    public RouteModeMenuPresenter(RouteModeMenuView view, EventFactory eventFactory, EventBus eventBus, MapUIService mapService) {
        this.view = view;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.mapService = mapService;
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnRouteSizeChangedEvent.class, this);
        eventBus.register(OnCurrentNextBoothChangedEvent.class, this);
        eventBus.register(OnFloorplanChangedEvent.class, this);
    }

    /**
     * Empty captions and both buttons disabled until the route reaches its first step.
     */
    public void onBuildMenu() {
        view.setCurrentBooth("", "");
        view.setNextBooth("", "");
        view.setCurrentBoothNumber("");
        view.disablePreviewButton();
        view.disableNextButton();
    }

    public void onCloseRouteMenuClicked() {
        eventBus.push(eventFactory.createOnChangedToBrowsingModeEvent());
    }

    public void onPreviousMenuClicked() {
        eventBus.push(eventFactory.createOnRequestPreviousEvent());
    }

    public void onNextMenuClicked() {
        eventBus.push(eventFactory.createOnRequestNextEvent());
    }

    @Override
    public void onRouteSizeChanged(int routeSize) {
        this.routeSize = routeSize;
        updateStep();
    }

    @Override
    public void onFloorplanChanged(String newFloorplanName) {
        currentFloorplan = newFloorplanName;
        updateStep();
    }

    @Override
    public void onCurrentNextBoothChanged(Booth currentBooth, Booth nextBooth, int boothIndex) {
        this.currentBooth = currentBooth;
        this.nextBooth = nextBooth;
        this.currentBoothIndex = boothIndex;

        view.setCurrentBooth(resolveBoothCaption(currentBooth), resolveBoothNumber(currentBooth));
        view.setNextBooth(resolveBoothCaption(nextBooth), resolveBoothNumber(nextBooth));
        updateStep();
    }

    /**
     * Shows "index/size" and enables the buttons that lead somewhere. A step can span several
     * floorplans, so the first step only counts as reached on the floorplan it starts from, and
     * the last one only on the floorplan of its booth.
     */
    private void updateStep() {
        if (currentBoothIndex <= 0) {
            return;
        }
        view.setCurrentBoothNumber(currentBoothIndex + "/" + routeSize);

        boolean onFirstStep = currentBoothIndex <= 1 && (currentBooth == null || isOnCurrentFloorplan(currentBooth));
        if (onFirstStep) {
            view.disablePreviewButton();
        } else {
            view.enablePreviewButton();
        }

        boolean onLastStep = currentBoothIndex >= routeSize && (nextBooth == null || isOnCurrentFloorplan(nextBooth));
        if (onLastStep) {
            view.disableNextButton();
        } else {
            view.enableNextButton();
        }
    }

    private boolean isOnCurrentFloorplan(Booth booth) {
        return currentFloorplan != null && currentFloorplan.equals(booth.getFloorplanName());
    }

    /**
     * The exhibitor's name when the booth has one exhibitor, a generic caption when it has
     * several, and an empty text otherwise.
     */
    private String resolveBoothCaption(Booth booth) {
        String caption = "";
        if (booth != null) {
            List<Exhibitor> exhibitors = mapService.getProviderFactory().createExhibitorDataProvider()
                    .getExhibitorsInBoothID(booth.getForeignID());
            if (exhibitors.size() == 1) {
                caption = exhibitors.get(0).getName();
            } else if (exhibitors.size() > 1) {
                caption = view.getManyExhibitorCaptionText();
            }
        }
        return caption;
    }

    private String resolveBoothNumber(Booth booth) {
        return booth == null || booth.getNumber() == null ? "" : booth.getNumber();
    }
}
