package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.View;

/**
 * 点击打开密码重设页面.
 */
final class OpenRetrievePwdListener implements android.view.View.OnClickListener {
    
    /**
     * 主窗口对象
     */
    final MLogin owner;

    /**
     * 创建 OpenRetrievePwdListener 实例
     * 
     * @param userLogin 用户登录窗口
     */
    OpenRetrievePwdListener(MLogin userLogin) {
        owner = userLogin;
    }

    /**
     * open the retrieve password page
     */
    @Override
    public final void onClick(View v) {
        // Opens the password page on top of the login page.
        Intent intent = new Intent(owner, MRetrievePwd.class);
        owner.startActivity(intent);
    }
}
