package com.syrivel.android.core.appdriver.action;

import android.content.Context;

/**
 * What a view of an AppDriver page does when it is clicked.
 */
public interface AppDriverAction {

    void performAction(Context context);
}
