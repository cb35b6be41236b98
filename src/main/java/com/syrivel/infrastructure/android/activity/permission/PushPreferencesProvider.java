/*
 * Keeps three push switches (enable, sound, vibrate) in a map and mirrors them to
 * SharedPreferencesWrapper storage. The constructor checks whether the app defines string
 * resources named after the keys. Only when the enable key resolves does it seed every switch to
 * true and then load the stored values over them. Callers change values with set and persist them
 * with save, and reload drops unsaved changes. Without the component, the other methods do nothing
 * and each getter returns false.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.res.Resources;

import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;

import java.util.HashMap;

public class PushPreferencesProvider
{
    
    private static final boolean DEFAULT_INITIAL_STATE = true;
    private static final int RES_NOT_FOUND = 0;
    
    private static final String PUSH_PREF_KEY_ENABLE = "push_pref_key_enable";
    private static final String PUSH_PREF_KEY_SOUND = "push_pref_key_sound";
    private static final String PUSH_PREF_KEY_VIBRATE = "push_pref_key_vibrate";
    private static final String[] prefKeyStr = { PUSH_PREF_KEY_ENABLE,
                                                 PUSH_PREF_KEY_SOUND,
                                                 PUSH_PREF_KEY_VIBRATE };
    
    
    /**
     * Resource ids for the names in prefKeyStr, matched by index, where 0 means not found. The
     * array is static, so it is filled once and shared by all instances.
     */
    private static final int[] prefKeyId = { RES_NOT_FOUND,
                                             RES_NOT_FOUND,
                                             RES_NOT_FOUND };
    
    
    private SharedPreferencesWrapper storage;
    private boolean pushNotificationComponentIncluded = false;
    /**
     * Makes initKeyNames run its resource lookup only on the first call in the process.
     */
    private static boolean prefKeyIdInitialized = false;
    
    private final HashMap<String, Boolean> values = new HashMap<String, Boolean>();

    public PushPreferencesProvider(Context context)
    {
        pushNotificationComponentIncluded = isPushNotificationComponentIncluded(context);
        if (pushNotificationComponentIncluded)
        {
            for (String key: prefKeyStr)
            {
                values.put(key, DEFAULT_INITIAL_STATE);
            }
            this.storage = new SharedPreferencesWrapper(context);
            reload();
        }
    }
    
    static boolean isPushNotificationComponentIncluded(Context context)
    {
        initKeyNames(context);
        // Only the enable key decides; a missing sound or vibrate resource leaves its id at 0
        // without turning the component off.
        return prefKeyIdInitialized && prefKeyId[0] != RES_NOT_FOUND;
    }

    private static void initKeyNames(Context context)
    {
        if (!prefKeyIdInitialized)
        {
            // Set before the lookup, so later calls skip it even if this one found nothing.
            prefKeyIdInitialized = true;
            Resources res = context.getResources();
            
            for (int i=0; i<prefKeyStr.length; i++)
            {
                prefKeyId[i] = res.getIdentifier(prefKeyStr[i], "string", context.getPackageName());
            }
        }
    }

    public static int[] getPrefKeyIds()
    {
        // Returns the shared static array itself, so a caller's writes change what
        // isPushNotificationComponentIncluded sees.
        return prefKeyId;
    }
    
    public void reload()
    {
        if (pushNotificationComponentIncluded)
        {
            for (String key: values.keySet())
            {
                // The current value is the fallback, so a key never saved stays true. Putting an
                // existing key leaves the map's structure unchanged, which lets the loop write
                // while iterating keySet.
                values.put(key, storage.readBoolean(key, values.get(key)));
            }
        }
    }

    public void save()
    {
        if (pushNotificationComponentIncluded)
        {
            for (String key : values.keySet())
            {
                storage.writeBoolean(key, values.get(key));
            }
        }
    }
    
    public void set(String key, boolean value)
    {
        if (pushNotificationComponentIncluded)
        {
            values.put(key, value);
        }
    }

    public boolean get(String key)
    {
        if (pushNotificationComponentIncluded)
        {
            // Unboxes the stored Boolean, so the key must be one seeded by the constructor or
            // added by set.
            return values.get(key);
        }
        return false;
    }

    
    public boolean serviceEnabled()
    {
        return get(PUSH_PREF_KEY_ENABLE);
    }

    public boolean soundEnabled()
    {
        return get(PUSH_PREF_KEY_SOUND);
    }

    public boolean vibrationEnabled()
    {
        return get(PUSH_PREF_KEY_VIBRATE);
    }

    void setEnabledInAppPreferences()
    {
        set(PUSH_PREF_KEY_ENABLE, true);
        // Persists at once, whereas set alone only changes memory.
        save();
    }
    
}
