/*
 * Declares one query, isEnabled, that implementing types answer with a boolean.
 */
package com.velrora.screentheme;

public interface Toggleable {

    boolean isEnabled();
}
