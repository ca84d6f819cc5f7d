/*
 * Records which fragment class a tab's page creates, along with its arguments, which this
 * constructor always leaves null.
 */
package com.drarevex.eventtus.android.adapters;

import android.os.Bundle;

final class TabInfo {
    final Class<?> fragmentClass;
    private final String tag;
    final Bundle arguments;


    TabInfo(String tag, Class<?> pClass) {
        this.tag = tag;
        fragmentClass = pClass;
        arguments = null;
    }
}
