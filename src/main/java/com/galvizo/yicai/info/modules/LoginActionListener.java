package com.galvizo.yicai.info.modules;

import android.view.View;

final class LoginActionListener implements android.view.View.OnClickListener {
    
    /**
     * 主窗口对象
     */
    final MLogin owner;

    /**
     * 创建 LoginActionListener 实例
     * 
     * @param userLogin 用户登录对象 MLogin
     */
    LoginActionListener(MLogin userLogin) {
        owner = userLogin;
    }

    @Override
    public final void onClick(View arg0) {
        // Login click only calls showRegisterDialog on the owner.
        owner.showRegisterDialog();
    }
}
