/*
 * Reads tab-bar styling from a parsed XML document and exposes it as Android color ints and one
 * boolean flag. The constructor does all the work: it scans the children of the "items" node, and
 * for each child whose "type" is "slideView" it passes that child's attribute strings to the
 * setters, which parse them or fall back to colors from the app's resources. Each matching item
 * overwrites the previous values, so the last "slideView" item wins. If no item matches, every
 * field keeps Java's default of 0 or false rather than the resource fallbacks.
 */
package com.syrivel.infrastructure.android.entities;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.plist.XMLNode;

public class TabBarAttributes {

    /**
     * Resolved from resources once per instance. This is the fallback for text, selected text,
     * divider and selected background colors; only the background falls back to
     * DEFAULT_BACKGROUND_COLOR.
     */
    private final int DEFAULT_COLOR;
    private final int DEFAULT_BACKGROUND_COLOR;

    private int dividerOrBorderColor;
    private int selectedTextColor;
    private int textColor;
    private int selectedBackgroundColor;
    private int backgroundColor;
    private boolean selectedTabUnderlineEnabled;

    public TabBarAttributes(Activity currentActivity, XMLNode currentXmlDocument) {
        DEFAULT_COLOR = ContextCompat.getColor(currentActivity, R.color.actionbar_title);
        // Both defaults must be assigned before the loop below, because the setters read them when
        // an attribute is missing.
        DEFAULT_BACKGROUND_COLOR = ContextCompat.getColor(currentActivity, R.color.ton6);

        XMLNode itemsNode = currentXmlDocument.getUniqueChildNodesByTag("items");
        for (XMLNode xmlNodeItem : itemsNode.getChildNodes()) {
            if (xmlNodeItem.getAttribute("type").equals("slideView")) {
                this.setSelectedTabUnderlineEnabled(xmlNodeItem.getAttribute("selectedTabUnderlineEnabled"));
                this.setTextColor(xmlNodeItem.getAttribute("textColor"));
                this.setSelectedTextColor(xmlNodeItem.getAttribute("selectedTextColor"));
                this.setDividerOrBorderColor(xmlNodeItem.getAttribute("dividerOrBorderColor"));
                this.setBackgroundColor(xmlNodeItem.getAttribute("backgroundColor"));
                this.setSelectedBackgroundColor(xmlNodeItem.getAttribute("selectedBackgroundColor"));
            }
        }
    }

    public boolean isSelectedTabUnderlineEnabled() {
        return selectedTabUnderlineEnabled;
    }

    /**
     * Only a case-insensitive "true" enables the underline: "TRUE" gives true, while "yes", an
     * empty string or a missing attribute give false.
     */
    private void setSelectedTabUnderlineEnabled(String selectedTabUnderlineEnabled) {
        this.selectedTabUnderlineEnabled = StringUtils.isNotNullAndNotEmpty(selectedTabUnderlineEnabled) && selectedTabUnderlineEnabled.equalsIgnoreCase("true");
    }

    public int getDividerOrBorderColor() {
        return dividerOrBorderColor;
    }

    private void setDividerOrBorderColor(String dividerOrBorderColor) {
        if(!StringUtils.isNullOrEmpty(dividerOrBorderColor)) {
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" (for example "#FF0000" becomes
            // 0xFFFF0000) and throws IllegalArgumentException for text it cannot parse.
            this.dividerOrBorderColor = Color.parseColor(dividerOrBorderColor);
        } else {
            this.dividerOrBorderColor = DEFAULT_COLOR;
        }
    }

    public int getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    private void setSelectedBackgroundColor(String selectedBackgroundColor) {
        if(!StringUtils.isNullOrEmpty(selectedBackgroundColor)) {
            this.selectedBackgroundColor = Color.parseColor(selectedBackgroundColor);
        } else {
            this.selectedBackgroundColor = DEFAULT_COLOR;
        }
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    private void setSelectedTextColor(String selectedTextColor) {
        if(!StringUtils.isNullOrEmpty(selectedTextColor)) {
            this.selectedTextColor = Color.parseColor(selectedTextColor);
        } else {
            this.selectedTextColor = DEFAULT_COLOR;
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Unlike the other setters this one is public, so callers can override the parsed background
     * after construction with the same parse-or-default rule.
     */
    public void setBackgroundColor(String backgroundColor) {
        if(!StringUtils.isNullOrEmpty(backgroundColor)) {
            this.backgroundColor = Color.parseColor(backgroundColor);
        } else {
            this.backgroundColor = DEFAULT_BACKGROUND_COLOR;
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        if(!StringUtils.isNullOrEmpty(textColor)) {
            this.textColor = Color.parseColor(textColor);
        } else {
            this.textColor = DEFAULT_COLOR;
        }
    }

}
