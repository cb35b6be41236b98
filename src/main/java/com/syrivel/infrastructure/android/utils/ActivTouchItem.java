/*
 * Describes an Android intent to be built and sent later: action, MIME type, flags, optional
 * target class, a main extra key, renaming rules for query parameters and default extras.
 * createIntent assembles the intent from these fields, a main extra value and a parameter string.
 * It then rewrites an email extra into an array and turns a data extra into the intent's URI.
 * createAndInvoke builds the intent and sends it according to intentType, as an activity start,
 * service start or broadcast. The protected setters and fluent add methods configure an item
 * before it is used.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;

import java.util.HashMap;
import java.util.Map;

public class ActivTouchItem {

    /**
     * Extra names consumed by convertExtraInData. The value under INCLUDE_EXTRA_AS_DATA becomes
     * the data URI, prefixed by the DATA_PREFIX value unless that value is absent or equal to
     * NO_HOST. Both extras are then removed.
     */
    public static final String INCLUDE_EXTRA_AS_DATA = "extra_data_name";
    public static final String DATA_PREFIX = "data_prefix";
    public static final String NO_HOST = "nohost";
    private String receptorName;
    /**
     * Every constructor replaces this default: the no-argument one picks START_ACTIVITY and the
     * others pick BROADCAST_INTENT. With UNKNOWN, createAndInvoke builds the intent but sends
     * nothing.
     */
    private IntentType intentType = IntentType.UNKNOWN;

    public enum IntentType {
        START_ACTIVITY, BROADCAST_INTENT, START_SERVICE, UNKNOWN;
    }

    private String intentAction;
    private String mainExtraKey;
    /**
     * Maps an incoming parameter name to the extra name it is stored under; names not in the map
     * are kept unchanged.
     */
    private Map<String, String> extraNamePair;
    private boolean requiresChooser;
    /**
     * Set on the built intent with setFlags, which replaces any earlier flags, and added again to
     * the chooser wrapper when one is used.
     */
    private int flags;
    private String type;
    /**
     * Extras applied only when the parameters did not already set an extra of the same name.
     */
    private Map<String, String> defaultExtras;

    public ActivTouchItem() {
        super();
        this.requiresChooser = false;
        intentType = IntentType.START_ACTIVITY;
    }

    public ActivTouchItem(String intentAction) {
        super();
        this.intentAction = intentAction;
        this.mainExtraKey = null;
        this.requiresChooser = false;
        intentType = IntentType.BROADCAST_INTENT;
    }

    public ActivTouchItem(String intentAction, String mainExtraKey) {
        super();
        this.intentAction = intentAction;
        this.mainExtraKey = mainExtraKey;
        this.requiresChooser = false;
        intentType = IntentType.BROADCAST_INTENT;
    }

    public ActivTouchItem(String intentAction, String mainExtraKey, Map<String, String> extraNamePair) {
        super();
        this.intentAction = intentAction;
        this.mainExtraKey = mainExtraKey;
        this.extraNamePair = extraNamePair;
        this.requiresChooser = false;
        intentType = IntentType.BROADCAST_INTENT;
    }

    public ActivTouchItem(String intentAction, String mainExtraKey, boolean requiresChooser, String type) {
        super();
        this.intentAction = intentAction;
        this.mainExtraKey = mainExtraKey;
        this.requiresChooser = requiresChooser;
        this.type = type;
        intentType = IntentType.BROADCAST_INTENT;
    }

    public Intent createIntent(final Context context, String extraParameters) {
        return createIntent(context, null, extraParameters);
    }

    public Intent createIntent(final Context context, final String resolvedExtra, final String extraParameters) {
        Intent newIntent = new Intent();
        newIntent.setAction(intentAction);
        // Both the key and the value are required; if either is null, no main extra is added.
        if (mainExtraKey != null && resolvedExtra != null) {
            newIntent.putExtra(mainExtraKey, resolvedExtra);
        }
        newIntent.setFlags(flags);
        newIntent.setType(type);
        // Parameter extras must be inserted before the two conversions below, because both read
        // extras that this step puts on the intent.
        insertExtrasIntoIntent(extraParameters, newIntent);
        convertExtraEmail(newIntent);
        // The data conversion runs after setType and calls setDataAndType, because setting data
        // alone would clear the type set earlier.
        convertExtraInData(newIntent);
        if (receptorName != null) {
            // setClassName with a context makes the intent explicit, targeting that class within
            // the context's own package.
            newIntent.setClassName(context, receptorName);
        }

        if (requiresChooser) {
            // The chooser wraps the built intent with a null title. The flags are added to the
            // wrapper too, because the wrapper is what gets started or sent.
            newIntent = Intent.createChooser(newIntent, null).addFlags(flags);
        }
        return newIntent;
    }

    private void convertExtraInData(Intent newIntent) {
        if (newIntent.hasExtra(INCLUDE_EXTRA_AS_DATA)) {
            String data = newIntent.getStringExtra(INCLUDE_EXTRA_AS_DATA);
            String prefix = newIntent.getStringExtra(DATA_PREFIX);
            StringBuilder builder = new StringBuilder();
            // Example: data extra "123" with prefix "tel:" gives the URI "tel:123". With the
            // prefix absent or equal to "nohost", it gives "123".
            if (prefix == null || prefix.equals(NO_HOST)) {
                prefix = "";
            }
            newIntent.setDataAndType(Uri.parse(builder.append(prefix).append(data).toString()), newIntent.getType());
        }
        // Removal happens whether or not the data extra was present, so the prefix extra never
        // reaches the receiver.
        newIntent.removeExtra(INCLUDE_EXTRA_AS_DATA);
        newIntent.removeExtra(DATA_PREFIX);
    }

    private void convertExtraEmail(Intent newIntent) {
        if (newIntent.getAction() != null && newIntent.getAction().equals(Intent.ACTION_SEND)) {
            if (newIntent.getStringExtra(Intent.EXTRA_EMAIL) != null) {
                // For ACTION_SEND, a single address string under EXTRA_EMAIL is replaced by a
                // one-element array, the form that extra is read as.
                newIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { newIntent.getStringExtra(Intent.EXTRA_EMAIL) });
            }
        }
    }

    private void insertExtrasIntoIntent(String extraParameters, Intent newIntent) {

        // If the parser returns null, no parameter extras are added and the default extras are
        // skipped as well.
        Map<String, String> extras = SmartActionURLParser.parseParameters(extraParameters);
        if (extras != null) {
            for (String extraKey : extras.keySet()) {
                // Renaming example: with extraNamePair {"n": "name"}, the parameter n=x becomes
                // the extra "name" = "x", while an unmapped parameter m=y stays "m" = "y".
                if (extraNamePair != null && extraNamePair.containsKey(extraKey)) {
                    newIntent.putExtra(extraNamePair.get(extraKey), extras.get(extraKey));
                } else {
                    newIntent.putExtra(extraKey, extras.get(extraKey));
                }
            }
            // Set Default extras
            setDefaultExtras(newIntent);
        }
    }

    private void setDefaultExtras(Intent newIntent) {
        if (defaultExtras != null && defaultExtras.size() > 0) {
            for (String defaultExtra : defaultExtras.keySet()) {
                // Defaults never overwrite an extra that is already present, including the main
                // extra or a renamed parameter.
                if (!newIntent.hasExtra(defaultExtra)) {
                    newIntent.putExtra(defaultExtra, defaultExtras.get(defaultExtra));
                }
            }

        }
    }

    protected String getIntentAction() {
        return intentAction;
    }

    protected void setIntentAction(String intentAction) {
        this.intentAction = intentAction;
    }

    protected String getMainExtraKey() {
        return mainExtraKey;
    }

    protected void setMainExtraKey(String mainExtraKey) {
        this.mainExtraKey = mainExtraKey;
    }

    protected Map<String, String> getExtraNamePair() {
        return extraNamePair;
    }

    protected void setExtraNamePair(Map<String, String> extraNamePair) {
        this.extraNamePair = extraNamePair;
    }

    protected ActivTouchItem setRequiresChooser(boolean requiresChooser) {
        this.requiresChooser = requiresChooser;
        return this;
    }

    protected int getFlags() {
        return flags;
    }

    protected void setFlags(int flags) {
        this.flags = flags;
    }

    protected ActivTouchItem addFlags(int flags) {
        // Bitwise OR keeps the flags already set, unlike setFlags, which replaces them. addFlag
        // below does the same.
        this.flags |= flags;
        return this;
    }

    protected String getType() {
        return type;
    }

    protected void setType(String type) {
        this.type = type;
    }

    protected ActivTouchItem addFlag(int flag) {
        this.flags |= flag;
        return this;
    }

    protected ActivTouchItem addExtraNamePair(String key, String value) {
        if (extraNamePair == null) {
            // The map is created on first use, so an item without renames keeps a null map, which
            // insertExtrasIntoIntent checks for.
            extraNamePair = new HashMap<String, String>();
        }

        extraNamePair.put(key, value);
        return this;
    }

    protected IntentType getIntentType() {
        return intentType;
    }

    protected ActivTouchItem setIntentType(IntentType intentType) {
        this.intentType = intentType;
        return this;
    }

    public void createAndInvoke(Context context, String extraParameters) {
        createAndInvoke(context, null, extraParameters);
    }

    public void createAndInvoke(Context context, String mainExtra, String extraParameters) {
        Intent i = createIntent(context, mainExtra, extraParameters);
        // The dispatch follows intentType alone, so the same built intent can go out as an
        // activity start, service start or broadcast depending on configuration.
        switch (intentType) {
            case START_ACTIVITY:
                context.startActivity(i);
                break;
            case START_SERVICE:
                context.startService(i);
                break;
            case BROADCAST_INTENT:
                context.sendBroadcast(i);
                break;
            default:
                break;
        }
    }

    public ActivTouchItem setReceptor(String receptorName) {
        // A non-null receptor makes createIntent target this class name explicitly; null leaves
        // the intent implicit.
        this.receptorName = receptorName;
        return this;
    }

    public ActivTouchItem addDefaultExtra(String key, String value) {
        if (defaultExtras == null) {
            // Created on first use, so an item without defaults keeps a null map, which
            // setDefaultExtras checks for.
            defaultExtras = new HashMap<String, String>();
        }

        defaultExtras.put(key, value);
        return this;
    }

}
