/*
 * Turns parsed XMLNode descriptions into Android view wrappers. Each build method takes one node
 * and returns a new view bound to the activity given at construction. Some node kinds share an
 * implementation: image and text both become ListItemView, and list and search result both become
 * CustomListView. Change-route, location-search, search-bar and promo-banner nodes go through
 * buildUnknownView. That method can still produce a search result item when the node's targetRef
 * matches, and otherwise returns the shared UNKNOWN_VIEW.
 */
package com.syrivel.infrastructure.android.appdriver;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.domain.appdriver.IViewProvider;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.view.FeedReaderView;
import com.syrivel.infrastructure.android.view.GridBadgeCellView;
import com.syrivel.infrastructure.android.view.GridCellView;
import com.syrivel.infrastructure.android.view.GridView;
import com.syrivel.infrastructure.android.view.InternalWebView;
import com.syrivel.infrastructure.android.view.ItemsGroup;
import com.syrivel.infrastructure.android.view.LoginBarView;
import com.syrivel.infrastructure.android.view.PageView;
import com.syrivel.infrastructure.android.view.ScrollView;
import com.syrivel.infrastructure.android.view.WebViewItem;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteToolBarView;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.android.view.list.ListItemView;
import com.syrivel.infrastructure.android.view.map.AppDriverMapView;
import com.syrivel.infrastructure.android.view.search.SearchViewItem;
import com.syrivel.infrastructure.android.view.template.TemplateWebView;
import com.syrivel.infrastructure.plist.XMLNode;

public class AndroidViewProvider implements IViewProvider<View>
{
    /**
     * Holds the Activity passed to the constructor, and every view built here receives it as its
     * context.
     */
    private Context context;

    public AndroidViewProvider(Activity activity)
    {
        this.context = activity;
    }

    @Override
    public IViewGroup<View> buildPage(XMLNode node)
    {
        return new PageView(context, node);
    }

    @Override
    public IViewGroup<View> buildItems(XMLNode node)
    {
        // The node is ignored, so every items group starts out empty.
        return new ItemsGroup();
    }

    @Override
    public IView<View> buildFavoriteToolbarView(XMLNode node)
    {
        return new FavoriteToolBarView(context, node);
    }

    @Override
    public IView<View> buildDataListView(XMLNode node)
    {
        return new RecyclerViewBuilder(context, node);
    }

    @Override
    public IView<View> buildFeedReaderView(XMLNode node)
    {
        return new FeedReaderView(context, node);
    }

    @Override
    public IView<View> buildGridCellView(XMLNode node)
    {
        // A node with a badgeURL attribute gets the badge variant of the cell; any other node gets
        // the plain cell.
        if (node.hasAttribute("badgeURL"))
        {
            return new GridBadgeCellView(context, node);
        }
        return new GridCellView(context, node);
    }

    @Override
    public IViewGroup<View> buildGridView(XMLNode node)
    {
        return new GridView(context, node);
    }

    @Override
    public IView<View> buildImageView(XMLNode node)
    {
        // Image nodes use the same list item view as text nodes, so the node's own attributes
        // decide what is shown.
        return new ListItemView(context, node);
    }

    @Override
    public IViewGroup<View> buildListView(XMLNode node)
    {
        return new CustomListView(context, node);
    }

    @Override
    public IView<View> buildLoginBarView(XMLNode node)
    {
        return new LoginBarView(context, node);
    }

    @Override
    public IViewGroup<View> buildScrollView(XMLNode node)
    {
        return new ScrollView(context, node);
    }

    @Override
    public IViewGroup<View> buildSearchResultView(XMLNode node)
    {
        // Search results reuse the list view built for ordinary list nodes.
        return new CustomListView(context, node);
    }

    @Override
    public IView<View> buildTemplateView(XMLNode node)
    {
        return new TemplateWebView(context, node);
    }

    @Override
    public IView<View> buildInternalWebview(XMLNode node)
    {
        return new InternalWebView(context, node);
    }

    @Override
    public IView<View> buildTextView(XMLNode node)
    {
        return new ListItemView(context, node);
    }

    @Override
    public IView<View> buildWebViewItem(XMLNode node)
    {
        return new WebViewItem(context, node);
    }

    @Override
    public Context getContext()
    {
        return context;
    }

    @Override
    public IView<View> buildChangeRouteView(XMLNode node)
    {
        // Handled as unknown, so this node becomes a search result item only if its targetRef
        // matches the pattern checked in buildUnknownView.
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildLocationSearchView(XMLNode node)
    {
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildSearchBarView(XMLNode node)
    {
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildMapView(XMLNode node)
    {
        return new AppDriverMapView(this.context, node);
    }

    @Override
    public IView<View> buildPromoTextBannerView(XMLNode node)
    {
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildUnknownView(XMLNode node)
    {
        // The null check covers nodes without a targetRef, which fall through to UNKNOWN_VIEW.
        String targetRef = node.getAttribute("targetRef");
        // Both ends must match. For example, "searchResultMainMenu" becomes a search result item,
        // while "searchResultMain" does not.
        if (targetRef != null && targetRef.startsWith("searchResult") && targetRef.endsWith("Menu"))
        {
            return buildSearchResultItemView(node);
        }
        else
        {
            // Returns the interface's shared constant, not a new view, so callers receive the same
            // object for every unrecognised node.
            return IViewProvider.UNKNOWN_VIEW;
        }
    }

    private IView<View> buildSearchResultItemView(XMLNode node)
    {
        return new SearchViewItem(context, node);
    }

}
