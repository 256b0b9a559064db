/*
 * Supplies a query selection lazily when a background query was given none.
 */
package com.vivo.video.player.floating.provider;

public interface SelectionInterface {
    public abstract String initSelection();
}
