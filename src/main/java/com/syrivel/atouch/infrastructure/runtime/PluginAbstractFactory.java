/*
 * Supplies the app's pluggable factories by looking up the implementations of an interface through
 * PluginFactory and wrapping them with the implementations of a matching decorator type. The
 * single-instance accessors reduce that decorated collection with first(), and the QR-code loader
 * returns the whole collection. newQrCodeResponseResolverFactory instead starts from a fixed
 * QrCodeResponseDefaultFactory and decorates it through Decorator. Every method is static and
 * keeps no state, so each call does a fresh lookup.
 */
package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.android.gui.qrcode.response.QrCodeResponseDefaultFactory;
import com.syrivel.atouch.domain.login.LoginProviderFactory;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactoryDecorator;
import com.syrivel.atouch.infrastructure.android.decorator.LoginProviderFactoryDecorator;
import com.syrivel.atouch.infrastructure.android.decorator.QrCodeResponseStrategyFactoryDecorator;

public abstract class PluginAbstractFactory {


    @SuppressWarnings("unused")
    public static LoginProviderFactory newLoginProvider() {
        return loadUniqueInstance(LoginProviderFactory.class, LoginProviderFactoryDecorator.class);
    }

    public static SmartActionFactory newSmartActionFactory() {
        return loadUniqueInstance(SmartActionFactory.class, SmartActionFactoryDecorator.class);
    }

    public static Iterable<QrCodeResponseResolverFactory> loadQrCodeResponseResolverFactory() {
        return loadAllInstance(QrCodeResponseResolverFactory.class, QrCodeResponseStrategyFactoryDecorator.class);
    }

    public static QrCodeResponseResolverFactory newQrCodeResponseResolverFactory() {
        QrCodeResponseResolverFactory defaultFactory = new QrCodeResponseDefaultFactory();

        QrCodeResponseResolverFactory decoratedFactory = Decorator
                .decorate(defaultFactory)
                .withImplementationsOf(QrCodeResponseStrategyFactoryDecorator.class);

        return decoratedFactory;
    }


    /**
     * The generic bound ties the decorator type to T, so a decorator written for one factory
     * interface cannot be paired with another.
     */
    private static <T> T loadUniqueInstance(Class<T> klazz, Class<? extends ObjectDecorator<T>> decoratorKlazz) {
        return loadAllInstance(klazz, decoratorKlazz).first();
    }

    private static <T> ImplementationCollection<T> loadAllInstance(Class<T> klazz, Class<? extends ObjectDecorator<T>> decoratorKlazz) {
        return PluginFactory.implementationsOf(klazz).decorateWith(decoratorKlazz);
    }

}
