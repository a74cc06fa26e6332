/*
 * Wraps one int value that is read back through getValue.
 */
package com.velrora.screentheme.util;

public class ValueHolder {

    private int value;

    public ValueHolder(String position, int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
