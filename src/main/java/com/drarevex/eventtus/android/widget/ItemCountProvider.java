/*
 * Supplies a count of items through its single method.
 */
package com.drarevex.eventtus.android.widget;

public interface ItemCountProvider {
    int getCount();
}
