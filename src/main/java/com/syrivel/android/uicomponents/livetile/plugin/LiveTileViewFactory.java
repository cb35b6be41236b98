/*
 * Decorates another view factory so that nodes of type tileCollection become a tile grid view,
 * while other nodes go to the wrapped factory. For a tile collection it reads each tile's
 * attributes and child elements into a TileBuilder and runs the tile's SQL to produce its label.
 * It computes the grid's height-to-width ratio and column count from the collection node's
 * attributes.
 */
package com.syrivel.android.uicomponents.livetile.plugin;

import android.content.Context;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.livetile.tile.Tile;
import com.syrivel.android.uicomponents.livetile.tile.TileBuilder;
import com.syrivel.android.uicomponents.livetile.ui.LiveTileSetContainerView;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

public class LiveTileViewFactory implements AppDriverViewFactory {

    private static final String OVERLAY_IMAGE_TAG = "overlayImage";
    private static final String PLACEHOLDER_IMAGE_TAG = "placeholderImage";
    private static final String BACKGROUND_COLOR_TAG = "backgroundColor";
    private static final String BACKGROUND_IMAGE_TAG = "backgroundImage";
    private static final String NUMBER_OF_COLUMNS = "cols";
    private static final String RATIO_WIDTH = "ratioWidth";
    private static final String RATIO_HEIGHT = "ratioHeight";
    private static final String SMART_ACTION_ATTRIBUTE = "smartaction";
    private static final String TITLE_TAG = "title";
    private static final String TILE_TYPE_ATTRIBUTE = "tileType";
    private static final String TILE_STYLE_ATTRIBUTE = "style";
    private static final String TILE_COLLECTION_TAG = "tileCollection";
    private static final String SMART_ACTION_NOT_GEOLOCATED_ATTRIBUTE = "smartactionNotGeolocated";

    /** Older name of the smart action attribute, read when the smart action is missing. **/
    @Deprecated
    private static final String TARGET_ACTION_ATTRIBUTE = "action";

    public static final String TILE_TYPE_BASIC = "basicTile";
    public static final String TILE_TYPE_FLOOR_PLAN = "floorplanTile";

    /**
     * The factory that receives, unchanged, each node not handled here.
     */
    final private AppDriverViewFactory decoratedFactory;

    /**
     * Package-private, so only code in this package can wrap a factory.
     */
    LiveTileViewFactory(AppDriverViewFactory decoratedFactory) {
        this.decoratedFactory = decoratedFactory;
    }

    @Override
    public IView newItem(Context context, XMLNode node) {
        if (isATileViewApplicable(node))
            return buildLiveTileView(context, node);
        else
            return decoratedFactory.newItem(context, node);
    }

    /**
     * Applies only to type "tileCollection" nodes whose hideOnAndroid attribute is not "true" in
     * any letter case; a hidden collection falls through to the wrapped factory rather than being
     * dropped.
     */
    private boolean isATileViewApplicable(XMLNode node) {
        boolean hideOnAndroid = node.getAttribute("hideOnAndroid").equalsIgnoreCase("true") ? true : false;
        String nodeType =  node.getAttribute("type");

        return TILE_COLLECTION_TAG.equals(nodeType) && !hideOnAndroid;
    }

    private IView buildLiveTileView(Context context, XMLNode node) {
        List<Tile> tileItemList = retrieveTiles(context, node);
        double ratio = retrieveRatio(node);
        int numberOfColumns = retrieveNumberOfColumns(node);

        // A positive cols attribute picks the constructor with an explicit column count; zero or a
        // negative value uses the constructor without one.
        return numberOfColumns > 0 ? new LiveTileSetContainerView(context, tileItemList, ratio, numberOfColumns) : new LiveTileSetContainerView(context, tileItemList, ratio);
    }

    private List<Tile> retrieveTiles(Context context, XMLNode node) {
        List<Tile> tileItemList = new ArrayList<>();
        // The collection node needs at least one child: the children of its first child are the
        // tiles, built in document order.
        List<XMLNode> tileXMLNodes = node.getChildNodes().get(0).getChildNodes();

        for (XMLNode tileNode : tileXMLNodes) {
            Tile tile = new TileBuilder().action(getSmartAction(tileNode))
                    .title(tileNode.getUniqueChildNodesByTag(TITLE_TAG).getContent())
                    .style(tileNode.getAttribute(TILE_STYLE_ATTRIBUTE))
                    .label(retrieveLabelContent(context, tileNode))
                    .backgroundImage(tileNode.getUniqueChildNodesByTag(BACKGROUND_IMAGE_TAG).getContent())
                    .backgroundColor(tileNode.getUniqueChildNodesByTag(BACKGROUND_COLOR_TAG).getContent())
                    .tileType(tileNode.getAttribute(TILE_TYPE_ATTRIBUTE))
                    .actionNotGeolocated(tileNode.getAttribute(SMART_ACTION_NOT_GEOLOCATED_ATTRIBUTE))
                    .placeholderImage(tileNode.getUniqueChildNodesByTag(PLACEHOLDER_IMAGE_TAG).getContent())
                    .overlayImage(tileNode.getUniqueChildNodesByTag(OVERLAY_IMAGE_TAG).getContent())
                    .build(context);

            tileItemList.add(tile);
        }
        return tileItemList;
    }

    /**
     * Prefers smartaction; when that is null or empty the older action attribute is used, which
     * may itself be empty.
     */
    private String getSmartAction( final XMLNode tileNode) {
        String smartAction = tileNode.getAttribute(SMART_ACTION_ATTRIBUTE);
        if (StringUtils.isNullOrEmpty(smartAction)) {
            smartAction = tileNode.getAttribute(TARGET_ACTION_ATTRIBUTE);
        }
        return smartAction;
    }

    private String retrieveLabelContent(Context context, XMLNode tileNode) {
        // Reads the SQL under data/sql; the label is the string that query returns.
        String queryData = tileNode.getUniqueChildNodesByTag("data").getUniqueChildNodesByTag("sql").getContent();
        return executeQuery(context, queryData);
    }

    private String executeQuery(Context context, String query) {
        String queryResult;
        // An empty query yields an empty label without touching the database.
        if (query.isEmpty()) {
            queryResult = "";
        } else {
            queryResult = SQLiteQueryFactory.buildShowDataQuery(context, query).execForString();
        }
        return queryResult;
    }

    /**
     * Height over width: ratioHeight 3 and ratioWidth 4 give 0.75; a width of 0 is replaced by 1
     * to avoid division by zero, so height 2 with width 0 gives 2.0.
     */
    private double retrieveRatio(XMLNode node) {
        double height = node.getAttributeAsDouble(RATIO_HEIGHT);
        double width = node.getAttributeAsDouble(RATIO_WIDTH);

        if(width == 0.0)
            width = 1.0;

        return (height / width);
    }

    private int retrieveNumberOfColumns(XMLNode node) {
        return node.getAttributeAsInt(NUMBER_OF_COLUMNS);
    }

}
