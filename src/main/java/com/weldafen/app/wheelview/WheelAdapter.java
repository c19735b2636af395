package com.weldafen.app.wheelview;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter {

    int getItemsCount();

    /** The text of item index (0 .. getItemsCount() - 1). */
    String getItem(int index);

    /** The longest item text, in characters, for sizing the wheel. */
    int getMaximumLength();
}
