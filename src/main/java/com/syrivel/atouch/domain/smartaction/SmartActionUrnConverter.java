package com.syrivel.atouch.domain.smartaction;

/**
 * Rewrites a smart action, once its scheme or landing prefix is stripped, before it is split into
 * name and parameters.
 */
public interface SmartActionUrnConverter {

    String convert(String smartAction);
}
