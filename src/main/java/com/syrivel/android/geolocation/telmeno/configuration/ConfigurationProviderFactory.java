/*
 * Builds a database-backed provider wrapped in the altitude cache, so each call returns a provider
 * with its own empty cache.
 */
package com.syrivel.android.geolocation.telmeno.configuration;

import android.content.Context;

public class ConfigurationProviderFactory {

    public static TelmeNoConfigurationProvider newConfigurationProvider(Context context) {
        TelmeNoConfigurationProvider databaseConfigurationProvider = new DatabaseConfigurationProvider(context);
        return new CachedTelmeNoConfigDecorator(databaseConfigurationProvider);
    }

}
