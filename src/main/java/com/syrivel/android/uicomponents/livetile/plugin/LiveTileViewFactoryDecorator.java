package com.syrivel.android.uicomponents.livetile.plugin;

import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.domain.appdriver.AppDriverViewFactoryDecorator;

/**
 * Plugin that adds live tile sets ("tileCollection" nodes) to the page factory.
 */
public class LiveTileViewFactoryDecorator implements AppDriverViewFactoryDecorator {

    @Override
    public AppDriverViewFactory decorate(AppDriverViewFactory objectToDecorate) {
        return new LiveTileViewFactory(objectToDecorate);
    }
}
