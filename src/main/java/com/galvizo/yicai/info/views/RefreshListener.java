/*
 * Callback interface with a single onRefresh method invoked to request a refresh.
 */
package com.galvizo.yicai.info.views;

public interface RefreshListener {
    public void onRefresh();
}
