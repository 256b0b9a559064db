package com.vivo.upgradelibrary.utils;

/**
 * A query that can't start (e.g. no network).
 */
public class CheckedUpgradeException extends Exception {

    public CheckedUpgradeException(String message) {
        super(message);
    }
}
