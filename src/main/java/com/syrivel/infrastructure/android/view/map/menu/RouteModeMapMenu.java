/*
 * Route-mode menu on the map screen that forwards taps to a RouteModeMenuPresenter and shows the
 * booth state it is given. The constructor inflates the layout and finds the MapMenuView.
 * setPresenter then builds the previous, booth-number and next actions and asks the presenter to
 * build the menu. The RouteModeMenuView methods act either on those actions or on text views in
 * the inflated layout.
 */
package com.syrivel.infrastructure.android.view.map.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.domain.map.presenter.RouteModeMenuPresenter;
import com.syrivel.domain.map.view.RouteModeMenuView;
import com.syrivel.infrastructure.android.view.map.MapImageAction;
import com.syrivel.infrastructure.android.view.map.MapMenuAction;
import com.syrivel.infrastructure.android.view.map.MapMenuView;
import com.syrivel.infrastructure.android.view.map.MapTextNullAction;

/**
 * Menu for route mode in map screen
 */
public class RouteModeMapMenu extends LinearLayout implements RouteModeMenuView {

    private RouteModeMenuPresenter presenter;

    private MapMenuAction previewAction;
    private MapMenuAction nextAction;
    private MapTextNullAction currentBoothNumberAction;

    private MapMenuView menuView;

    /**
     * Inflating with this view as the root attaches the layout's children directly to this
     * LinearLayout, which is why findViewById works on this view.
     */
    public RouteModeMapMenu(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.map_route_menu, this);

        menuView = (MapMenuView) findViewById(R.id.mapMenu);
    }

    /**
     * createActions must run before onBuildMenu, because the enable, disable and
     * setCurrentBoothNumber methods dereference action fields that stay null until then.
     */
    @Override
    public void setPresenter(RouteModeMenuPresenter presenter) {

        this.presenter = presenter;

        createActions();

        presenter.onBuildMenu();
    }


    /**
     * The listeners read the presenter field only when tapped, so it must already be set, as
     * setPresenter ensures. Actions are added to menuView in the order previous, booth number,
     * next.
     */
    public void createActions() {

        //create close button
        Button closeRouteBtn = (Button) findViewById(R.id.clear_route);
        closeRouteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCloseRouteMenuClicked();

            }
        });

        //create previous booth button
        previewAction = new MapImageAction(R.drawable.route_previous_m) {
            @Override
            public void performAction(View view) {

                presenter.onPreviousMenuClicked();

            }
        };
        menuView.addAction(previewAction);

        //create booth number text view
        currentBoothNumberAction = new MapTextNullAction();
        menuView.addAction(currentBoothNumberAction);

        //create next booth button
        nextAction = new MapImageAction(R.drawable.route_next_m) {
            @Override
            public void performAction(View view) {
                presenter.onNextMenuClicked();

            }
        };
        menuView.addAction(nextAction);

    }

    @Override
    public void disableNextButton() {

        menuView.disableAction(nextAction);

    }

    @Override
    public void disablePreviewButton() {

        menuView.disableAction(previewAction);

    }

    @Override
    public void enableNextButton() {

        menuView.enableAction(nextAction);

    }

    @Override
    public void enablePreviewButton() {

        menuView.enableAction(previewAction);

    }

    /**
     * Looks the text views up on each call and fills the current-booth caption and number fields
     * of the layout.
     */
    @Override
    public void setCurrentBooth(String boothCaption, String boothNumbers) {
        TextView currentBoothCaption = (TextView) findViewById(R.id.textViewCurrentBoothCaption);
        currentBoothCaption.setText(boothCaption);

        TextView currentBoothNumber = (TextView) findViewById(R.id.textViewCurrentBoothNumber);

        currentBoothNumber.setText(boothNumbers);
    }


    /**
     * Same as setCurrentBooth, but for the next-booth text views.
     */
    @Override
    public void setNextBooth(String boothCaption, String boothNumbers) {
        TextView currentBoothCaption = (TextView) findViewById(R.id.textViewNextBoothCaption);
        currentBoothCaption.setText(boothCaption);

        TextView currentBoothNumber = (TextView) findViewById(R.id.textViewNextBoothNumber);

        currentBoothNumber.setText(boothNumbers);
    }

    /**
     * Read from resources so the presenter can obtain this text without holding a Context.
     */
    @Override
    public String getManyExhibitorCaptionText() {
        return getResources().getString(R.string.map_booth_caption_many_exhibitors);
    }

    /**
     * Writes to the text action in the menu bar, not to the current-booth text view used by
     * setCurrentBooth.
     */
    @Override
    public void setCurrentBoothNumber(String boothNumberCaption) {

        currentBoothNumberAction.setText(boothNumberCaption);


    }
}
