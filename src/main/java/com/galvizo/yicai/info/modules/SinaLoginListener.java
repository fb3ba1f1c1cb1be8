/*
 * Handles the social login button. It reloads the saved WeiboSession state, then either broadcasts
 * a login action when the session is both logged in and bound, or opens CSinaWeiboLogin.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.View;

import cn.galvizo.social.WeiboSession;

/**
 * 点击新浪微博登录
 */
final class SinaLoginListener implements android.view.View.OnClickListener {
    
    /**
     * 主窗口对象
     */
    final MLogin owner;

    /**
     * 创建 SinaLoginListener 实例
     * 
     * @param userLogin 用户登录窗口
     */
    SinaLoginListener(MLogin userLogin) {
        owner = userLogin;
    }

    /**
     * 已登录且已绑定时发送登录广播，否则打开微博登录页面
     */
    @Override
    public final void onClick(View v) {
        // Must run first, since the static flags sinaLoggedIn and sinaBinding are read right after
        // it.
        WeiboSession.restoreSinaState(owner);
        if (WeiboSession.sinaLoggedIn && WeiboSession.sinaBinding) {
            Intent intent = new Intent("cn.galvizo.level2.sina.login");
            owner.sendBroadcast(intent);
        } else {
            // A session that is logged in but not bound also lands here.
            Intent intent = new Intent(owner, CSinaWeiboLogin.class);
            intent.putExtra("key_weibotype", 1);
            owner.startActivity(intent);
        }
    }
}
