package com.velrora.screentheme;

/**
 * Attribute ids of a styleable resource group.
 */
public final class StyleableAttributes {
    /**
     * Each attribute's index in this array is its styleable index, so order matters.
     */
    public static final int[] attributeIds = new int[]{16843037, 2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130903810, 2130903811};
}
