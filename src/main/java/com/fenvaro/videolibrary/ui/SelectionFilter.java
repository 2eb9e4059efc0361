package com.fenvaro.videolibrary.ui;

/**
 * Decides from an item's selection state alone whether the item passes.
 */
public interface SelectionFilter {
    boolean accept(boolean isSelected);
}
