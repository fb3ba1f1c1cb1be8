package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 返回按钮
 */
final class NewsBackListener implements View.OnClickListener {
    
    /**
     * 主窗口对象
     */
    final MNewsDetail owner;

    /**
     * 创建 NewsBackListener 实例
     * 
     * @param mNewsDetail 主窗口
     */
    NewsBackListener(MNewsDetail mNewsDetail) {
        owner = mNewsDetail;
    }

    @Override
    public final void onClick(View v) {
        // When needHomeOnBack is set, the page is not finished and goHome runs
        // instead.
        if (owner.needHomeOnBack) {
            owner.goHome();
        } else {
            owner.finish();
        }
    }
}
