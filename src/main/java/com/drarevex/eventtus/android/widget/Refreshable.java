/*
 * Declares one callback that asks an implementer to refresh.
 */
package com.drarevex.eventtus.android.widget;

public interface Refreshable {
    void onRefresh();
}
