package com.drarevex.eventtus.android.widget;

/**
 * What a ViewPosition (a list row's view and position) belongs to. Nothing in the tree is it under
 * another name, and ViewPosition keeps the reference without using a member of it.
 */
interface ViewPositionOwner {
}
