package com.syrivel.atouch.domain.update;

import android.content.Context;

/**
 * Plugin run by ForceUpdate on its worker thread once a content update has been downloaded and
 * applied.
 */
public interface PostUpdateTask {

    void onUpdateApplied(Context context);
}
