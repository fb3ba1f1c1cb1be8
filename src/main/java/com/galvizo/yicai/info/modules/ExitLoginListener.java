/*
 * Closes the login screen, running MLogin.beforeExit on the owner first so that work happens
 * before the activity finishes.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 离开用户登录窗口
 */
final class ExitLoginListener implements View.OnClickListener {
    final MLogin owner;

    ExitLoginListener(MLogin owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        MLogin.beforeExit(owner);
        owner.finish();
    }
}
