/*
 * Builds menu adapters from menu XML files. Each public call picks an XPath and a file name, reads
 * the matching item nodes from the localized release file and keeps those that pass the visibility
 * check. Each kept item is wrapped in a composite style made of a side bar part and a badge part.
 * When no item is kept, the adapter is null. Both public methods are marked for a worker thread,
 * since visibility checks may query the database.
 */
package com.syrivel.android.uicomponents.menu.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.widget.SpinnerAdapter;

import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.android.uicomponents.menu.adapter.MenuAdapterFactory;
import com.syrivel.android.uicomponents.menu.adapter.SideBarAdapter;
import com.syrivel.android.uicomponents.menu.parsing.CounterStrategyResolver;
import com.syrivel.android.uicomponents.menu.parsing.SmartActionUri;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MenuItemStyleFactory {

    /**
     * Keeps only items whose hideOnAndroid does not contain "true" and whose visible does not
     * contain "false".
     */
    private static final String SEARCH_CONDITION_XPATH = "[not(contains(@hideOnAndroid,'true'))and not(contains(@visible,'false'))]";
    private static final String ITEM_XPATH = "/menu/section/item" + SEARCH_CONDITION_XPATH;
    private static final String ACTION_ITEM_XPATH = "/actionMenu/section/item" + SEARCH_CONDITION_XPATH;

    @WorkerThread
    @Nullable
    public static SideBarAdapter createDrawerMenuAdapter(Context context){

        SideBarAdapter menuAdapter = null;

        List<MenuItemStyle> menuItemStyleList = getMenuStylesForAdapter(context, ITEM_XPATH, "mainmenu.menu");

        if (menuItemStyleList.size() > 0) {
            menuAdapter = MenuAdapterFactory.newSideBarMenuAdapter(context, menuItemStyleList);
        }

        return menuAdapter;
    }

    @WorkerThread
    @Nullable
    public static SpinnerAdapter createToolbarOverlayMenuAdapter(Context context, String currentPageId){

        SpinnerAdapter menuAdapter = null;

        // The file name is the page id in lower case plus ".actionmenu", so page "Home" reads
        // "home.actionmenu".
        List<MenuItemStyle> menuItemStyleList = getMenuStylesForAdapter(context, ACTION_ITEM_XPATH, currentPageId.toLowerCase(Locale.ROOT) + ".actionmenu");

        if (menuItemStyleList.size() > 0) {
            menuAdapter = MenuAdapterFactory.newContextualMenuAdapter(context, menuItemStyleList);
        }

        return menuAdapter;
    }

    private static List<MenuItemStyle> getMenuStylesForAdapter(Context context, String xpathSearchCondition, String menuFileName) {
        List<MenuItemStyle> menuItemStyleList = new ArrayList<>();

        final String menuFilePath = FileUtils.localizedReleaseFilePath(context, menuFileName);
        NodeList menuItemList = XMLParser.getNodeList(menuFilePath, xpathSearchCondition);
        // A null node list gives an empty style list, and so a null adapter.
        if (menuItemList!= null) {

            for(int i=0; i < menuItemList.getLength(); i++){

                Node menuItem = menuItemList.item(i);
                if(isVisible(context, menuItem)){
                    menuItemStyleList.add(newMenuItemStyle(menuItem));
                }
            }
        }
        return menuItemStyleList;
    }

    private static boolean isVisible(Context context, Node menuItem) {

        // Items without a visible attribute are shown with no query at all.
        boolean hasNoVisibleAttribute = menuItem.getAttributes().getNamedItem("visible") == null;
        if (hasNoVisibleAttribute) {
            return true;
        }
        // The context must be an Activity, since the id comes from its launching intent's
        // targetParameterValue extra.
        final Activity activity = (Activity) context;
        final String query = getVisibilityQuery(activity, menuItem);
        // Only queries that name :id get the extra bound; the others run as written, and both are
        // read through execForBoolean.
        if (query.contains(":id")) {
            return SQLiteQueryFactory.buildSQLQuery(DataProviderFactory.getShowDatabase(context), query)
                    .addStringParam(":id", activity.getIntent().getStringExtra("targetParameterValue")).execForBoolean();
        }
        return SQLiteQueryFactory.buildSQLQuery(DataProviderFactory.getShowDatabase(context), query).execForBoolean();
    }

    private static String getVisibilityQuery(Activity activity, Node menuItem) {
        final Intent intent = activity.getIntent();

        String idValue = intent.getStringExtra("targetParameterValue");
        String query = XMLParser.getNodeTextContent(menuItem);

        // With no id extra or no item text, the query is replaced by one that just selects 0.
        if(TextUtils.isEmpty(idValue) || TextUtils.isEmpty(query)) {
            query = "SELECT 0";
        }
        return query;
    }

    private static MenuItemStyle newMenuItemStyle(Node menuItem) {
        // Each row gets the side bar part first, then the badge part; either part may be
        // MenuItemStyle.NULL.
        MenuItemStyleComposite menuItemStyleComposite = new MenuItemStyleComposite();
        menuItemStyleComposite.add(newSideBarItemStyle(menuItem));
        menuItemStyleComposite.add(newBadge(menuItem));
        return menuItemStyleComposite;
    }

    private static MenuItemStyle newSideBarItemStyle(Node menuItem){
        final String title = XMLParser.getNodeAttributeValue(menuItem, "title");
        final String imageUri = XMLParser.getNodeAttributeValue(menuItem, "resourceId");
        final SmartActionUri smartActionUri = getSmartActionUri(menuItem);

        // Items without a title use MenuItemStyle.NULL in place of a side bar style.
        return TextUtils.isEmpty(title) ? MenuItemStyle.NULL : new SideBarMenuItemStyle(title, imageUri, smartActionUri);
    }

    /**
     * Returns null when the item has no smartAction child or its uri is empty. Otherwise it
     * collects the parameter children, matching the tag name without regard to case, and keeps
     * only those with both a name and query text. A repeated name keeps the last query.
     */
    private static SmartActionUri getSmartActionUri(Node menuItem){

        SmartActionUri smartActionUri = null;

        Node smartActionNode = XMLParser.getChildNodeByTagName(menuItem, "smartAction");
        if (smartActionNode != null) {
            final String uri = XMLParser.getNodeAttributeValue(smartActionNode, "uri");
            if(!TextUtils.isEmpty(uri)) {
                HashMap<String, String> parameters = new HashMap<>();
                NodeList parameterNodes = smartActionNode.getChildNodes();
                if(parameterNodes != null) {
                    for (int i = 0; i < parameterNodes.getLength(); i++) {
                        Node currentNode = parameterNodes.item(i);
                        if (currentNode.getNodeName().equalsIgnoreCase("parameter")) {
                            String parameterName = XMLParser.getNodeAttributeValue(currentNode, "name");
                            String sherpaQuery = XMLParser.getNodeTextContent(currentNode);
                            if (!TextUtils.isEmpty(parameterName) && !TextUtils.isEmpty(sherpaQuery)) {
                                parameters.put(parameterName, sherpaQuery);
                            }
                        }
                    }
                }
                smartActionUri = new SmartActionUri(uri, parameters);
            }
        }

        return smartActionUri;
    }

    private static MenuItemStyle newBadge(Node menuItem) {
        String counterId = CounterStrategyResolver.resolveCountingMenuItem(menuItem);
        // Items without a counterId attribute get no badge.
        return TextUtils.isEmpty(counterId) ? MenuItemStyle.NULL : new BadgeMenuItemStyle(counterId);
    }
}
