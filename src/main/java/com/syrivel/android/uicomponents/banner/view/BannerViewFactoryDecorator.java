package com.syrivel.android.uicomponents.banner.view;

import android.content.Context;

import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.domain.appdriver.AppDriverViewFactoryDecorator;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Plugin that adds banners to the page factory: a "showBanner" node gives the show's header
 * banners, a "promoBanner" node the purchased promos of its promoId (node types compared ignoring
 * case). Other nodes go to the wrapped factory.
 */
public class BannerViewFactoryDecorator implements AppDriverViewFactoryDecorator {

    private static final String SHOW_BANNER_TYPE = "showBanner";
    private static final String PROMO_BANNER_TYPE = "promoBanner";

    @Override
    public AppDriverViewFactory decorate(final AppDriverViewFactory objectToDecorate) {
        return new AppDriverViewFactory() {
            @Override
            public IView newItem(Context context, XMLNode node) {
                String type = node.getAttribute("type");
                if (SHOW_BANNER_TYPE.equalsIgnoreCase(type)) {
                    return BannerViewFactory.newShowBanner(context, node);
                }
                if (PROMO_BANNER_TYPE.equalsIgnoreCase(type)) {
                    return BannerViewFactory.newShowPromoBanner(context, node);
                }
                return objectToDecorate.newItem(context, node);
            }
        };
    }
}
