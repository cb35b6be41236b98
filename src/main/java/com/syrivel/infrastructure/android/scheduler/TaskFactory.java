package com.syrivel.infrastructure.android.scheduler;

/**
 * Factory of the application's scheduled tasks, held by the application object
 * ({@link com.syrivel.infrastructure.android.IAndroidApplication#getTaskFactory()}). No task is
 * scheduled through it at present.
 */
public class TaskFactory {
}
