package com.syrivel.domain.appdriver;

import android.content.Context;
import android.view.ViewGroup;

import com.syrivel.atouch.infrastructure.runtime.Decorator;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the view tree of an AppDriver page:
 * <pre>
 * &lt;page&gt;&lt;items&gt;&lt;item type="scrollView"&gt;&lt;items&gt;&lt;item type="text" .../&gt;...
 * </pre>
 * The page element gives the root group, each items element a pass-through group, and each item
 * the view its type names (compared ignoring case); an unknown type goes to
 * {@link IViewProvider#buildUnknownView}. Each item goes first through the
 * {@link AppDriverViewFactoryDecorator} plugins, which build the types they handle (live tiles,
 * banners) and pass the others on. Other child elements (sql, title...) are data for the view of
 * their parent and are not built.
 * <p>
 * Every view is handed to the listener first (intent extras, behaviours), then registered with the
 * page container, then filled with its items, and added to its parent last.
 *
 * @param <V> the platform view type
 */
public class AppDriverStandardViewFactory<V> {

    private static final String ITEMS_TAG = "items";
    private static final String ITEM_TAG = "item";
    private static final String TYPE_ATTRIBUTE = "type";

    private enum ItemType {
        FAVORITE_TOOLBAR, DATA_LIST, FEED_READER, GRID_CELL, GRID, IMAGE, LIST, LOGIN_BAR, SCROLL,
        SEARCH_RESULT, TEMPLATE, INTERNAL_WEBVIEW, TEXT, WEBVIEW, CHANGE_ROUTE, LOCATION_SEARCH,
        SEARCH_BAR, MAP, PROMO_TEXT_BANNER, UNKNOWN
    }

    private static final Map<String, ItemType> TYPES = new HashMap<String, ItemType>();

    static {
        register(ItemType.FAVORITE_TOOLBAR, "favoriteToolbar", "favoriteToolbarView");
        register(ItemType.DATA_LIST, "dataList", "dataListView");
        register(ItemType.FEED_READER, "feedReader", "feedReaderView");
        register(ItemType.GRID_CELL, "gridCell", "gridCellView");
        register(ItemType.GRID, "grid", "gridView");
        register(ItemType.IMAGE, "image", "imageView");
        register(ItemType.LIST, "list", "listView");
        register(ItemType.LOGIN_BAR, "loginBar", "loginBarView");
        register(ItemType.SCROLL, "scroll", "scrollView");
        register(ItemType.SEARCH_RESULT, "searchResult", "searchResultView");
        register(ItemType.TEMPLATE, "template", "templateView");
        register(ItemType.INTERNAL_WEBVIEW, "internalWebview", "internalWebviewView");
        register(ItemType.TEXT, "text", "textView");
        register(ItemType.WEBVIEW, "webView", "webViewItem");
        register(ItemType.CHANGE_ROUTE, "changeRoute", "changeRouteView");
        register(ItemType.LOCATION_SEARCH, "locationSearch", "locationSearchView");
        register(ItemType.SEARCH_BAR, "searchBar", "searchBarView");
        register(ItemType.MAP, "map", "mapView");
        register(ItemType.PROMO_TEXT_BANNER, "promoTextBanner", "promoTextBannerView");
    }

    private static void register(ItemType type, String... names) {
        for (String name : names) {
            TYPES.put(name.toLowerCase(Locale.US), type);
        }
    }

    private final IViewProvider<V> viewProvider;
    private final AndroidViewFactoryListener listener;

    public AppDriverStandardViewFactory(IViewProvider<V> viewProvider, AndroidViewFactoryListener listener) {
        this.viewProvider = viewProvider;
        this.listener = listener;
    }

    /**
     * @param pageNode  the page element
     * @param container the page container that local page events carry
     * @return the page view, holding everything built; it is not added to the container
     */
    public IView<V> buildView(XMLNode pageNode, ViewGroup container) {
        IViewGroup<V> page = viewProvider.buildPage(pageNode);
        prepare(page, pageNode, container);
        compose(page, pageNode, ItemType.UNKNOWN, container);
        return page;
    }

    /**
     * Builds the items of the node into the group, then completes the group.
     *
     * @param defaultChildType the type of items that have none
     */
    private void compose(IViewGroup<V> group, XMLNode node, ItemType defaultChildType, ViewGroup container) {
        for (XMLNode child : node.getChildNodes()) {
            String tag = child.getNodeName();
            if (ITEMS_TAG.equalsIgnoreCase(tag)) {
                IViewGroup<V> items = viewProvider.buildItems(child);
                prepare(items, child, container);
                compose(items, child, defaultChildType, container);
                items.addTo(group);
            } else if (ITEM_TAG.equalsIgnoreCase(tag) || child.hasAttribute(TYPE_ATTRIBUTE)) {
                buildItem(child, defaultChildType, container).addTo(group);
            }
        }
        group.onCompositionComplete();
    }

    @SuppressWarnings("unchecked")
    private IView<V> buildItem(XMLNode node, ItemType defaultType, ViewGroup container) {
        AppDriverViewFactory itemFactory = Decorator.decorate((AppDriverViewFactory) new ProviderItemFactory(defaultType))
                .withImplementationsOf(AppDriverViewFactoryDecorator.class);
        IView<V> view = (IView<V>) itemFactory.newItem(viewProvider.getContext(), node);
        prepare(view, node, container);
        if (view instanceof IViewGroup) {
            ItemType type = resolveType(node);
            IViewGroup<V> group = (IViewGroup<V>) view;
            compose(group, node, defaultChildType(type != null ? type : defaultType), container);
        }
        return view;
    }

    /**
     * The end of the item factory chain: the view provider.
     */
    private class ProviderItemFactory implements AppDriverViewFactory {

        private final ItemType defaultType;

        ProviderItemFactory(ItemType defaultType) {
            this.defaultType = defaultType;
        }

        @Override
        public IView newItem(Context context, XMLNode node) {
            ItemType type = resolveType(node);
            if (type != null) {
                return newView(type, node);
            }
            // Untyped: the provider may still know the node (search result rows, by their
            // targetRef); if not, it is an item of the kind its parent holds.
            IView<V> view = viewProvider.buildUnknownView(node);
            if ((Object) view == IViewProvider.UNKNOWN_VIEW && defaultType != ItemType.UNKNOWN) {
                view = newView(defaultType, node);
            }
            return view;
        }
    }

    private void prepare(IView<V> view, XMLNode node, ViewGroup container) {
        listener.onViewCreated(viewProvider.getContext(), view, node);
        view.register(container);
    }

    /**
     * Null for a node without a type.
     */
    private static ItemType resolveType(XMLNode node) {
        String name = node.getAttribute(TYPE_ATTRIBUTE).trim();
        if (name.length() == 0) {
            return null;
        }
        ItemType type = TYPES.get(name.toLowerCase(Locale.US));
        return type != null ? type : ItemType.UNKNOWN;
    }

    /**
     * The kind of the untyped items a group holds: cells in a grid, text rows in a list.
     */
    private static ItemType defaultChildType(ItemType parentType) {
        switch (parentType) {
            case GRID:
                return ItemType.GRID_CELL;
            case LIST:
                return ItemType.TEXT;
            default:
                return ItemType.UNKNOWN;
        }
    }

    @SuppressWarnings("unchecked")
    private IView<V> newView(ItemType type, XMLNode node) {
        switch (type) {
            case FAVORITE_TOOLBAR:
                return viewProvider.buildFavoriteToolbarView(node);
            case DATA_LIST:
                return viewProvider.buildDataListView(node);
            case FEED_READER:
                return viewProvider.buildFeedReaderView(node);
            case GRID_CELL:
                return viewProvider.buildGridCellView(node);
            case GRID:
                return viewProvider.buildGridView(node);
            case IMAGE:
                return viewProvider.buildImageView(node);
            case LIST:
                return viewProvider.buildListView(node);
            case LOGIN_BAR:
                return viewProvider.buildLoginBarView(node);
            case SCROLL:
                return viewProvider.buildScrollView(node);
            case SEARCH_RESULT:
                return viewProvider.buildSearchResultView(node);
            case TEMPLATE:
                return viewProvider.buildTemplateView(node);
            case INTERNAL_WEBVIEW:
                return viewProvider.buildInternalWebview(node);
            case TEXT:
                return viewProvider.buildTextView(node);
            case WEBVIEW:
                return viewProvider.buildWebViewItem(node);
            case CHANGE_ROUTE:
                return viewProvider.buildChangeRouteView(node);
            case LOCATION_SEARCH:
                return viewProvider.buildLocationSearchView(node);
            case SEARCH_BAR:
                return viewProvider.buildSearchBarView(node);
            case MAP:
                return viewProvider.buildMapView(node);
            case PROMO_TEXT_BANNER:
                return viewProvider.buildPromoTextBannerView(node);
            default:
                return viewProvider.buildUnknownView(node);
        }
    }
}
