/*
 * Fills a side bar row with its title and cached icon. It wires a click that closes the drawer and
 * broadcasts the smart action, and it highlights the row when the action points at the page now
 * shown. applyTo stores the resolved URI in smartAction before the highlight check reads it, so
 * that order must stay. Rows without a smart action get no click handler and are never
 * highlighted.
 */
package com.syrivel.android.uicomponents.menu.style;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.android.uicomponents.menu.parsing.SmartActionUri;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.io.BitmapCache;
import java.util.Locale;

class SideBarMenuItemStyle implements MenuItemStyle {

    private final String title;
    private final String iconAssetPath;
    private final SmartActionUri smartActionUri;
    /**
     * Lower-cased resolved URI from the latest applyTo; it is rewritten on every call, since the
     * same style may be applied again on each redraw.
     */
    private String smartAction;

    SideBarMenuItemStyle(@NonNull String title, String iconAssetPath, @Nullable SmartActionUri smartActionUri) {
        this.title = title;
        this.iconAssetPath = iconAssetPath;
        this.smartActionUri = smartActionUri;
    }

    @Override
    public View applyTo(View parentView) {
        Context context = parentView.getContext();
        TextView titleView = (TextView) parentView.findViewById(R.id.titleView);
        titleView.setText(title);

        ImageView iconView = (ImageView) parentView.findViewById(R.id.iconView);
        iconView.setImageBitmap(loadIcon(context, iconAssetPath));

        if(smartActionUri != null){
            // The parameter queries run again on every call. Lower case matches the lower-cased
            // page id used in the highlight check.
            smartAction = smartActionUri.resolveUri(context).toLowerCase(Locale.ROOT);
            addOnClickListener(parentView);
        } else {
            smartAction = null;
            parentView.setOnClickListener(null);
            parentView.setClickable(false);
        }
        updateSelectedItemAppearance(context, parentView, titleView);

        return parentView;
    }

    private void addOnClickListener(View parentView){
        if(smartActionUri != null) {
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // The context must be an Activity for this lookup; a layout without
                    // drawer_layout just skips closing and still broadcasts.
                    DrawerLayout drawerLayout = (DrawerLayout) ((Activity) context).findViewById(R.id.drawer_layout);
                    if (drawerLayout != null) {
                        drawerLayout.closeDrawers();
                    }
                    smartActionUri.broadcast(context);
                }
            });
        }
    }

    private void updateSelectedItemAppearance(Context context, View parentView, TextView titleView){
        if (currentPageIsMySmartAction(context)) {
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.sidemenu_selected_text_color));
            parentView.setBackgroundColor(ContextCompat.getColor(context, R.color.sidemenu_selected_background_color));
        } else {
            titleView.setTypeface(null, Typeface.NORMAL);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.icon_text_color));
            parentView.setBackgroundColor(getNormalBackgroundColor(context));
        }
    }

    private boolean currentPageIsMySmartAction(Context context) {

        boolean currentPageIsMySmartAction = false;

        // A null or empty smartAction never matches, so rows without an action keep the normal
        // look.
        if (!StringUtils.isNullOrEmpty(smartAction)) {
            String currentPage = ATouchApplication.asAtouchApp(context).getCurrentPageId().toLowerCase(Locale.ROOT);
            String currentTabId = getCurrentTabId(context, currentPage);

            SmartActionURLParser.SmartActionURL smartActionURL = SmartActionURLParser.createSmartActionURL(smartAction);
            // The row counts as current when the URI's main parameter equals the current page id.
            // If the URI also has a tabid, it must equal the page's loaded tab id, e.g. main
            // parameter "home" with tabid "2" highlights on page home with tab 2 but not with tab
            // 3.
            if(smartActionURL.mainParameterEquals(currentPage)){
                currentPageIsMySmartAction = true;
                if(smartActionURL.optionalParametersContainKey("tabid")){
                    if(!smartActionURL.optionalParametersItemEquals("tabid", currentTabId)){
                        currentPageIsMySmartAction = false;
                    }
                }
            }
        }
        return currentPageIsMySmartAction;
    }

    private String getCurrentTabId(Context context, String currentPage) {
        return PageFragmentActivity.loadTabId(context, currentPage);
    }

    private Bitmap loadIcon(Context context, String imageUri){
        BitmapCache bitmapCache = ATouchApplication.asAtouchApp(context).bitmapCache;
        return bitmapCache.loadBitmap(context, imageUri);
    }

    private int getNormalBackgroundColor(Context context){
        int normalBackgroundColor;
        // The normal background comes from the background attribute of DrawerListViewStyle,
        // falling back to the ton8 color, and the TypedArray is recycled after the read.
        TypedArray ta = context.obtainStyledAttributes(R.style.DrawerListViewStyle, new int[] {android.R.attr.background});
        normalBackgroundColor = ta.getColor(0, ContextCompat.getColor(context, R.color.ton8));
        ta.recycle();

        return normalBackgroundColor;
    }
}
