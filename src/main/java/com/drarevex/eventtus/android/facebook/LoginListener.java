package com.drarevex.eventtus.android.facebook;

/**
 * Has no methods. FBLoginButton$1 sets an empty implementation.
 */
public interface LoginListener {
}
