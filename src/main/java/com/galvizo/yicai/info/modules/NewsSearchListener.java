/*
 * Click handler on the news detail page that starts the MSearch activity with a plain intent
 * carrying no extras; MNewsDetail is not finished here.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.View;

/**
 * 触发搜索
 */
final class NewsSearchListener implements View.OnClickListener {
    
    /**
     * 主窗口对象
     */
    final MNewsDetail owner;

    /**
     * 创建 NewsSearchListener 实例
     * 
     * @param newsdetail 主活动窗口
     */
    NewsSearchListener(MNewsDetail newsdetail) {
        owner = newsdetail;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner, MSearch.class);
        owner.startActivity(intent);
    }
}
