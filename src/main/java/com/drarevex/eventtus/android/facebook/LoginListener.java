package com.drarevex.eventtus.android.facebook;

/**
 * Has no methods. FBLoginClickListener sets an empty implementation.
 */
public interface LoginListener {
}
