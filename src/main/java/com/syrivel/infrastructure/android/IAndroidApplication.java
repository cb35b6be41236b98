package com.syrivel.infrastructure.android;

import com.syrivel.infrastructure.android.scheduler.TaskFactory;

/**
 * What the Android application object offers to the rest of the code.
 */
public interface IAndroidApplication {

    TaskFactory getTaskFactory();
}
