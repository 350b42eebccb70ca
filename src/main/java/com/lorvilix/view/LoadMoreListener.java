/*
 * Has one abstract method, so a lambda can implement it.
 */
package com.lorvilix.view;

/**
 * Asked by LV for the next page of items.
 */
public interface LoadMoreListener {

    void onLoadMore();
}
