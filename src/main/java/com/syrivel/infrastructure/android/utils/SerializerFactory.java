/*
 * Provides the map's IBundle stores: one over an Android Bundle, one over a private preferences
 * file, and one that keeps nothing. The two real stores hold strings and ints as they are. They
 * turn ISerializable values into bytes with the shared serialize helper. The Bundle store keeps
 * those bytes as a byte array, and the preferences store keeps them as a Base64 string. Reading a
 * serializable always starts from a new instance made by the caller's factory, which is filled
 * only when the key holds data.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.ISerializableFactory;
import com.syrivel.domain.map.utils.NullBundle;
import com.syrivel.domain.map.utils.SerializeStream;

/**
 * Builds the {@link IBundle} stores of the map: over an Android Bundle (saved instance state), over
 * the shared preferences (state kept across launches), or over nothing.
 */
public class SerializerFactory {

    /**
     * Preferences file holding the map location state kept across launches.
     */
    private static final String LOCATION_PREFERENCES = "com.syrivel.map.location";

    private SerializerFactory() {
    }

    /**
     * A store over a new, empty Bundle.
     */
    public static IBundle createEmptyBundle() {
        return new BundleSerializer(new Bundle());
    }

    /**
     * A store over the given Bundle: what is put in the store is written into the Bundle.
     */
    public static IBundle createFromBundle(Bundle bundle) {
        return new BundleSerializer(bundle);
    }

    /**
     * A store that keeps nothing.
     */
    public static IBundle createNullBundle() {
        return new NullBundle();
    }

    /**
     * A store over the application preferences, kept across launches.
     */
    public static IBundle createLocationSerializer(Context context) {
        return new PreferencesSerializer(context.getSharedPreferences(LOCATION_PREFERENCES, Context.MODE_PRIVATE));
    }

    /**
     * Shared by both stores, so a value is written the same way whichever store keeps it.
     */
    private static byte[] serialize(ISerializable value) {
        SerializeStream stream = new SerializeStream();
        value.serialize(stream);
        return stream.toByteArray();
    }

    /**
     * Reads and writes go straight to the wrapped Bundle, so a Bundle given to createFromBundle
     * holds every put at once.
     */
    private static class BundleSerializer implements IBundle {

        private final Bundle bundle;

        BundleSerializer(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void putString(String key, String value) {
            bundle.putString(key, value);
        }

        @Override
        public String getString(String key) {
            return bundle.getString(key);
        }

        @Override
        public void putInt(String key, int value) {
            bundle.putInt(key, value);
        }

        @Override
        public int getInt(String key) {
            // Gives 0 for a missing key; containKey is the only way to tell that apart from a
            // stored 0.
            return bundle.getInt(key);
        }

        @Override
        public boolean containKey(String key) {
            return bundle.containsKey(key);
        }

        @Override
        public void putSerializable(String key, ISerializable value) {
            bundle.putByteArray(key, serialize(value));
        }

        @Override
        public <T extends ISerializable> T getSerializable(String key, ISerializableFactory<T> factory) {
            // Made before the lookup, so a missing key gives the factory's fresh instance rather
            // than null.
            T instance = factory.newInstance();
            // Null when the key is missing or holds a value of another type, and then nothing is
            // deserialized.
            byte[] data = bundle.getByteArray(key);
            if (data != null) {
                instance.deserialize(new SerializeStream(data));
            }
            return instance;
        }

        @Override
        public void remove(String key) {
            bundle.remove(key);
        }
    }

    /**
     * Keeps no state of its own: every call reads or edits the preferences directly.
     */
    private static class PreferencesSerializer implements IBundle {

        private final SharedPreferences preferences;

        PreferencesSerializer(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public void putString(String key, String value) {
            // Each put applies its own editor. apply updates the in-memory preferences at once, so
            // a get right after sees the value, and the disk write happens in the background.
            preferences.edit().putString(key, value).apply();
        }

        @Override
        public String getString(String key) {
            return preferences.getString(key, null);
        }

        @Override
        public void putInt(String key, int value) {
            preferences.edit().putInt(key, value).apply();
        }

        @Override
        public int getInt(String key) {
            // The 0 default for a missing key matches the Bundle store.
            return preferences.getInt(key, 0);
        }

        @Override
        public boolean containKey(String key) {
            return preferences.contains(key);
        }

        @Override
        public void putSerializable(String key, ISerializable value) {
            preferences.edit().putString(key, Base64.encodeToString(serialize(value), Base64.NO_WRAP)).apply();
        }

        @Override
        public <T extends ISerializable> T getSerializable(String key, ISerializableFactory<T> factory) {
            T instance = factory.newInstance();
            String data = preferences.getString(key, null);
            if (data != null) {
                // Decoding with the same NO_WRAP flag gives back the exact bytes that serialize
                // produced.
                instance.deserialize(new SerializeStream(Base64.decode(data, Base64.NO_WRAP)));
            }
            return instance;
        }

        @Override
        public void remove(String key) {
            preferences.edit().remove(key).apply();
        }
    }
}
