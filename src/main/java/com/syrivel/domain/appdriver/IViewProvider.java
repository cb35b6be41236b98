package com.syrivel.domain.appdriver;

import android.content.Context;
import android.view.View;

import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.domain.view.UknownView;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Builds the platform view for each kind of AppDriver node. {@link AppDriverStandardViewFactory}
 * picks the method from the node.
 *
 * @param <V> the platform view type
 */
public interface IViewProvider<V> {

    /**
     * Shared placeholder for nodes without a view; it does nothing.
     */
    IView<View> UNKNOWN_VIEW = new UknownView();

    IViewGroup<V> buildPage(XMLNode node);

    IViewGroup<V> buildItems(XMLNode node);

    IView<V> buildFavoriteToolbarView(XMLNode node);

    IView<V> buildDataListView(XMLNode node);

    IView<V> buildFeedReaderView(XMLNode node);

    IView<V> buildGridCellView(XMLNode node);

    IViewGroup<V> buildGridView(XMLNode node);

    IView<V> buildImageView(XMLNode node);

    IViewGroup<V> buildListView(XMLNode node);

    IView<V> buildLoginBarView(XMLNode node);

    IViewGroup<V> buildScrollView(XMLNode node);

    IViewGroup<V> buildSearchResultView(XMLNode node);

    IView<V> buildTemplateView(XMLNode node);

    IView<V> buildInternalWebview(XMLNode node);

    IView<V> buildTextView(XMLNode node);

    IView<V> buildWebViewItem(XMLNode node);

    Context getContext();

    IView<V> buildChangeRouteView(XMLNode node);

    IView<V> buildLocationSearchView(XMLNode node);

    IView<V> buildSearchBarView(XMLNode node);

    IView<V> buildMapView(XMLNode node);

    IView<V> buildPromoTextBannerView(XMLNode node);

    IView<V> buildUnknownView(XMLNode node);
}
