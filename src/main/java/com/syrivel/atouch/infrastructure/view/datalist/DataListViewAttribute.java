/*
 * Holds the display settings of one data list view: the action bound to its items, the featured
 * style and colour, the data type, the sub-layout reference and the resume-delay setting. The
 * constructor routes every value through its setter, so the empty-string defaults for action name
 * and featured style also apply at construction. The is-prefixed helpers compare a stored value
 * with a given one, and ListAdapterFactoryRegister builds its lookup key from the data type and
 * sub-layout reference.
 */
package com.syrivel.atouch.infrastructure.view.datalist;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;

public class DataListViewAttribute {

    public static final String ADD_TO_SHORTLIST = "addtoshortlist";
    public static final String SHORTLIST = "shortlist";
    /**
     * Has the same value as BACKGROUND, so an empty featured style ends up equal to BACKGROUND.
     */
    private static final String FEATURE_STYLE_DEFAULT = "background";
    public static final String ACTION_NAME_DEFAULT = ADD_TO_SHORTLIST;
    public static final String BACKGROUND = "background";
    public static final String FEATURED = "featured";
    public static final String ADD_TO_AGENDA = "addToAgenda";
    public static final String START_BAR = "startBar";


    public static final String PREFIX_URI_ADD_SESSION_TO_AGENDA = "addagendasession/";
    public static final String UNSHORTLIST = "unshortlist";
    private String actionName;
    private String featuredStyle;
    private DataTypeEnum dataType;
    private String subLayoutRef;
    private ApplyDelayOnResume applyDelayOnResume;
    private String featuredColor;

    public DataListViewAttribute(String actionName,
                                 String featuredStyle,
                                 String featuredColor,
                                 DataTypeEnum dataType,
                                 String subLayoutRef,
                                 ApplyDelayOnResume applyDelayOnResume) {
        setActionName(actionName);
        setFeaturedStyle(featuredStyle);
        setFeaturedColor(featuredColor);
        setDataType(dataType);
        setSubLayoutRef(subLayoutRef);
        setApplyDelayOnResume(applyDelayOnResume);
    }

    public String getActionName() {
        return actionName;
    }

    /**
     * The comparison is case-sensitive, so isActionName("ADDTOSHORTLIST") is false for the default
     * addtoshortlist.
     */
    public boolean isActionName(String targetActionName ){
        return getActionName().equals(targetActionName);
    }

    /**
     * The argument must not be null, since equals is called on it. Only the exact empty string
     * falls back to ACTION_NAME_DEFAULT, so a blank such as a single space is stored as given.
     */
    public void setActionName(String actionName) {
        if(actionName.equals(""))
            this.actionName = ACTION_NAME_DEFAULT;
        else
            this.actionName = actionName;
    }

    public String getFeaturedStyle() {
        return featuredStyle;
    }

    public void setFeaturedStyle(String featuredStyle) {
        if(featuredStyle.equals(""))
            this.featuredStyle = FEATURE_STYLE_DEFAULT;
        else
            this.featuredStyle = featuredStyle;
    }

    public boolean isFeaturedStyle(String targetFeaturedStyle){
        return getFeaturedStyle().equals(targetFeaturedStyle);
    }

    public DataTypeEnum getDataType() {
        return dataType;
    }

    public boolean isDataType(DataTypeEnum dataType){
        // Uses reference equality, which is enough for enum constants; a null argument matches
        // only a null stored type.
        return getDataType() == dataType;
    }

    public void setDataType(DataTypeEnum dataType) {
        this.dataType = dataType;
    }

    public String getSubLayoutRef() {
        return subLayoutRef;
    }

    public void setSubLayoutRef(String subLayoutRef) {
        this.subLayoutRef = subLayoutRef;
    }

    public ApplyDelayOnResume getApplyDelayOnResume() {
        return applyDelayOnResume;
    }

    public void setApplyDelayOnResume(ApplyDelayOnResume applyDelayOnResume) {
        this.applyDelayOnResume = applyDelayOnResume;
    }

    public String getFeaturedColor() {
        return featuredColor;
    }

    public void setFeaturedColor(String featuredColor) {
        this.featuredColor = featuredColor;
    }

    /**
     * featuredColor must be non-null here because equals is called on it. setFeaturedColor stores
     * null without substituting a default, unlike the action and style setters.
     */
    public boolean isSpecificFeaturedColor(){
        return !featuredColor.equals("");
    }


}
