package com.galvizo.yicai.info.modules;

import com.galvizo.yicai.info.views.RefreshListener;

/**
 * 刷新回调
 */
final class AddAlertListener implements RefreshListener {
    
    /**
     * 主窗口对象
     */
    final MAddAlert owner;

    /**
     * 创建 AddAlertListener 实例
     * 
     * @param addAlert 添加预警页面
     */
    AddAlertListener(MAddAlert addAlert) {
        this.owner = addAlert;
    }

    @Override
    public final void onRefresh() {
        // Refreshes prices first, then calls requestAlertDetail.
        owner.refreshPriceInfo();
        owner.requestAlertDetail();
    }
}
