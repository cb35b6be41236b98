/*
 * Holds the start and destination picks of a way-finding dialog (booth ID, exhibitor name, photo,
 * profile URL) and which text box is active. Box clicks mark the active side and filter the
 * exhibitor list by that box's text; a list pick fills the active side and writes it into the
 * view. When both box texts still equal the stored names, updateData either shows an
 * identical-booth error or hands a pair of BoothSelection objects to the listener, after which the
 * dialog closes. Since the text check reads the view, the view must be updated before it runs,
 * which the setters do.
 */
package com.syrivel.domain.wayfinding.ui;

import com.syrivel.domain.Constants;
import com.syrivel.domain.wayfinding.IExhibitorListProvider;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.view.map.utils.BoothSelection;

import org.apache.commons.lang.StringUtils;

public class BoothSelectionDialogPresenter {
    private WayFindingUI view;
    private String startBoothForeignId = Constants.EMPTY_STRING;
    private String destinationBoothForeignId = Constants.EMPTY_STRING;
    /**
     * True sends list picks to the start side; the dialog begins with the start box active.
     */
    private boolean startTextFieldBoothIsSelected = true;
    private IExhibitorListProvider exhibitorListProvider;
    private String startExhibitorName = Constants.EMPTY_STRING;
    private String destinationExhibitorName = Constants.EMPTY_STRING;

    private WayFindingActivity.WayFindingViewListener listener;
    private String sharedStartLocationPhoto;
    private String sharedStartLocationProfileURL;
    private String sharedDestinationLocationPhoto;
    private String sharedDestinationLocationProfileURL;

    public BoothSelectionDialogPresenter(WayFindingUI view, IExhibitorListProvider exhibitorListProvider, WayFindingActivity.WayFindingViewListener listener) {
        this.view = view;
        this.exhibitorListProvider = exhibitorListProvider;
        this.listener = listener;
    }

    public void onStartBoothBoxClick() {
        view.selectStartBoothBox();
        String text = view.getStartBoothBoxText();
        // The list is filtered by whatever the box already holds, so it matches the text shown.
        exhibitorListProvider.filter(text);
        startTextFieldBoothIsSelected = true;
    }

    public void onEndBoothBoxClick() {
        view.selectEndBoothBox();
        String text = view.getEndBoothBoxText();
        exhibitorListProvider.filter(text);
        startTextFieldBoothIsSelected = false;
    }

    public void onBoothListItemClick(String exhibitorName, String boothForeignID, String photo, String sharedLocationProfileURL) {
        if (startTextFieldBoothIsSelected) {
            setStartData(exhibitorName, boothForeignID, photo, sharedLocationProfileURL);
        } else {
            setDestinationData(exhibitorName, boothForeignID, photo, sharedLocationProfileURL);
        }

        // A pick on the start side that does not complete the route moves focus to the end box; a
        // completed, valid route closes the dialog.
        if (textAndSelectAreTheSame() && updateData()) {
            view.close();
        } else if (startTextFieldBoothIsSelected) {
            view.selectEndBoothBox();
        }
    }

    /**
     * True only when both names are non-empty, both boxes still show them and updateData accepts
     * the pair.
     */
    public boolean applyDataChange() {
        boolean result = false;

        boolean hasStartBooth = StringUtils.isNotEmpty(startExhibitorName);
        boolean hasDestinationBooth = StringUtils.isNotEmpty(destinationExhibitorName);
        boolean sameText = textAndSelectAreTheSame();

        if (hasStartBooth && hasDestinationBooth && sameText) {
            result = updateData();
        }

        return result;
    }

    public boolean textAndSelectAreTheSame() {
        boolean result = true;

        String startText = view.getStartBoothBoxText();
        String destinationText = view.getEndBoothBoxText();

        // A box counts only if its text is non-empty and equals the stored name exactly; e.g.
        // stored "Hall A" with box text "Hall" gives false.
        boolean sameStart = com.syrivel.android.core.utils.StringUtils.isNotNullAndNotEmpty(startText) && startText.equals(startExhibitorName);
        boolean sameDestination = com.syrivel.android.core.utils.StringUtils.isNotNullAndNotEmpty(destinationText) && destinationText.equals(destinationExhibitorName);

        result = sameStart && sameDestination;

        return result;
    }

    /**
     * Only fields are cleared; the end box text in the view is left as it is.
     */
    public void resetDestinationData() {
        destinationBoothForeignId = Constants.EMPTY_STRING;
        destinationExhibitorName = Constants.EMPTY_STRING;
        sharedDestinationLocationPhoto = Constants.EMPTY_STRING;
        sharedDestinationLocationProfileURL = Constants.EMPTY_STRING;
    }

    public void setDestinationData(String exhibitorName, String boothForeignID, String photo, String sharedLocationProfileURL) {
        this.destinationBoothForeignId = boothForeignID;
        this.destinationExhibitorName = exhibitorName;
        this.sharedDestinationLocationPhoto = photo;
        this.sharedDestinationLocationProfileURL = sharedLocationProfileURL;
        view.setEndBoothBoxText(exhibitorName, boothForeignID);
    }

    public void resetStartData() {
        startBoothForeignId = Constants.EMPTY_STRING;
        startExhibitorName = Constants.EMPTY_STRING;
        sharedStartLocationPhoto = Constants.EMPTY_STRING;
        sharedStartLocationProfileURL = Constants.EMPTY_STRING;
    }


    public void setStartData(String exhibitorName, String boothForeignID, String photo, String sharedLocationProfileURL) {
        this.startBoothForeignId = boothForeignID;
        this.startExhibitorName = exhibitorName;
        this.sharedStartLocationPhoto = photo;
        this.sharedStartLocationProfileURL = sharedLocationProfileURL;
        view.setStartBoothBoxText(exhibitorName, boothForeignID);
    }

    private boolean updateData() {
        boolean result = true;

        // Equal IDs, including two empty ones, show the error and skip the listener, returning
        // false.
        if (startBoothForeignId != null && startBoothForeignId.equals(destinationBoothForeignId)) {
            view.displayIdenticalBoothErrorMessage();
            result = false;
        } else {

            // If either side is the "my position" label, the view saves the user's location before
            // the listener receives the selections.
            if (startExhibitorName.equals(view.getMyPositionExpression()) || destinationExhibitorName.equals(view.getMyPositionExpression())) {
                view.saveLastUserLocation();
            }
            BoothSelection start = new BoothSelection(startBoothForeignId, startExhibitorName, sharedStartLocationPhoto, sharedStartLocationProfileURL);
            BoothSelection destination = new BoothSelection(destinationBoothForeignId, destinationExhibitorName, sharedDestinationLocationPhoto, sharedDestinationLocationProfileURL);

            listener.onWayFindingSelected(start, destination);
        }

        return result;
    }

    public void switchLocation() {
        // The view swaps first; the start fields are copied to temporaries because setStartData
        // overwrites them before the destination is set.
        view.switchLocation();
        String tempStartBoothForeignId = startBoothForeignId;
        String tempStartExhibitorName = startExhibitorName;
        String tempSharedStartLocationPhoto = sharedStartLocationPhoto;
        String tempSharedStartLocationProfileURL = sharedStartLocationProfileURL;

        setStartData(destinationExhibitorName, destinationBoothForeignId, sharedDestinationLocationPhoto, sharedDestinationLocationProfileURL);
        setDestinationData(tempStartExhibitorName, tempStartBoothForeignId, tempSharedStartLocationPhoto, tempSharedStartLocationProfileURL);
        // The dialog closes only when both boxes match their names and the swapped pair passes
        // updateData.
        if (textAndSelectAreTheSame()) {
            if (updateData()) {
                view.close();
            }
        }
    }

}
