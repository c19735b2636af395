/*
 * Computes items instead of storing them: index i shows min + i. For min 1 and max 12 that gives
 * 12 items, "1" through "12".
 */
package com.weldafen.app.wheelview;

/**
 * Wheel items min, min + 1, .. max.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int min;
    private final int max;

    public NumericWheelAdapter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    public String getItem(int index) {
        return Integer.toString(min + index);
    }

    @Override
    public int getMaximumLength() {
        // Only the two ends are checked, and a minus sign counts. For -5 to 3 the result is 2.
        return Math.max(Integer.toString(min).length(), Integer.toString(max).length());
    }
}
