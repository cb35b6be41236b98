package com.syrivel.domain.appdriver;

import com.syrivel.atouch.infrastructure.runtime.ObjectDecorator;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;

/**
 * Plugin that wraps the item factory of {@link AppDriverStandardViewFactory}, to build the views
 * of node types the view provider does not know (live tiles, banners) and pass every other node
 * on to the factory it wraps.
 */
public interface AppDriverViewFactoryDecorator extends ObjectDecorator<AppDriverViewFactory> {
}
