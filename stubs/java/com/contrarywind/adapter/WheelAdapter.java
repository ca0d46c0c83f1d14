/*
 * Stand-in for Android-PickerView's com.contrarywind.adapter.WheelAdapter (wheelview 4.1.x; not
 * served by any registry here).
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
