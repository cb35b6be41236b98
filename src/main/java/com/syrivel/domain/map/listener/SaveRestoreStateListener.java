package com.syrivel.domain.map.listener;

import android.content.Context;

import com.syrivel.common.event.EventListener;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;

/**
 * Saves and restores map state: serializable state through an IBundle, live objects kept over a
 * configuration change through an IObjectBundle.
 */
public interface SaveRestoreStateListener extends EventListener {

    void onSave(IBundle output);

    void onLoad(Context context, IBundle input);

    void onExpensiveObjectRestored(IObjectBundle objectBundle);

    void onExpensiveObjectSaved(IObjectBundle objectBundle);
}
