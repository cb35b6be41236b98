package com.syrivel.atouch.infrastructure.view.datalist;

/**
 * Setting of a data list view about delaying its refresh when the page resumes.
 */
public interface ApplyDelayOnResume {
}
