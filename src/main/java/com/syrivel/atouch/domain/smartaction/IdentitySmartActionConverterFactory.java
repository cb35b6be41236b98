package com.syrivel.atouch.domain.smartaction;

/**
 * The smart action URI converter the app uses when no plugin supplies one: its converter hands
 * every smart action back unchanged.
 */
public class IdentitySmartActionConverterFactory implements SmartActionConverterFactory {

    private static final SmartActionUrnConverter IDENTITY = new SmartActionUrnConverter() {
        @Override
        public String convert(String smartAction) {
            return smartAction;
        }
    };

    @Override
    public SmartActionUrnConverter newSmartActionUrnConverter() {
        return IDENTITY;
    }
}
