package com.vivo.analytics.device;

/**
 * The app's manifest lacks a permission or meta-data entry the SDK needs.
 */
public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
