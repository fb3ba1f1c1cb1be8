/*
 * Forwards a refresh callback to the group block, which responds by calling requestAlertMarks.
 */
package com.galvizo.yicai.info.views;

final class CurGroupRefreshListener implements RefreshListener {
    final CBlockPiccurGroup group;
    
    CurGroupRefreshListener(CBlockPiccurGroup c) {
        super();
        group = c;
    }
    
    @Override
    public void onRefresh() {
        group.requestAlertMarks();
    }
}
