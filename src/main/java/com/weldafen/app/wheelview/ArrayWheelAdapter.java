/*
 * Adapts a List to WheelAdapter by turning each element into text with String.valueOf, so a null
 * element shows as "null".
 */
package com.weldafen.app.wheelview;

import java.util.List;

/**
 * Wheel items from a list; each shows its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        return String.valueOf(items.get(index));
    }

    @Override
    public int getMaximumLength() {
        // Scans every element on each call, and returns 0 for an empty list.
        int max = 0;
        for (T item : items) {
            max = Math.max(max, String.valueOf(item).length());
        }
        return max;
    }
}
