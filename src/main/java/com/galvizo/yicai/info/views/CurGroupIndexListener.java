/*
 * Forwards a selected tab index from a TabIndexListener callback to the group block's switchTab.
 */
package com.galvizo.yicai.info.views;

final class CurGroupIndexListener implements TabIndexListener {
    final CBlockPiccurGroup group;
    
    CurGroupIndexListener(CBlockPiccurGroup c) {
        super();
        group = c;
    }
    
    @Override
    public void onTabIndexSelected(int index) {
        group.switchTab(index);
    }
}
