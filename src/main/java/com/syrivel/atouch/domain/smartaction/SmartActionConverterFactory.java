package com.syrivel.atouch.domain.smartaction;

/**
 * Plugin point that supplies the converter SmartActionResolver applies to every smart action.
 */
public interface SmartActionConverterFactory {

    SmartActionUrnConverter newSmartActionUrnConverter();
}
