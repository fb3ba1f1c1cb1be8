package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 点击以 _self 方式打开页面
 */
final class OpenSelfLinkListener implements android.view.View.OnClickListener {
    
    /**
     * 主窗口对象
     */
    final MLogin owner;

    /**
     * 创建 OpenSelfLinkListener 实例
     * 
     * @param userLogin 用户登录窗口
     */
    OpenSelfLinkListener(MLogin userLogin) {
        owner = userLogin;
    }

    /**
     * 点击以 _self 方式打开页面
     */
    @Override
    public final void onClick(View v) {
        // Opens the owner's clientId page with the target "_self".
        MLogin.openQqAuth(owner, owner.clientId, "_self");
    }
}
