/*
 * Checks the login input in order and stops at the first failure with a message dialog: empty
 * account, account not exactly 11 characters, then empty password. Only when all three checks pass
 * does it show loading and call login.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 点击验证输入并登录.
 */
final class LoginValidateListener implements android.view.View.OnClickListener {
    
    /**
     * 主窗口对象
     */
    final MLogin owner;

    /**
     * 创建 LoginValidateListener 实例
     * 
     * @param loginPage 登录页面
     */
    LoginValidateListener(MLogin loginPage) {
        owner = loginPage;
    }

    /**
     * 验证输入后登录
     */
    @Override
    public final void onClick(View v) {
        String username = owner.edtUsername.getText().toString();
        if (username.length() == 0) {
            owner.showMessageDialog("温馨提示", "用户账号不能为空，请重新输入！", "确定");
            return;
        }
        // Only characters are counted and no digit check is made: a 10-character entry fails here,
        // while any 11 characters pass.
        if (username.length() != 11) {
            owner.showMessageDialog("温馨提示", "用户账号长度不正确，应为11位，请重新输入！", "确定");
            return;
        }
        String pwd = owner.edtPassword.getText().toString();
        if (pwd.length() == 0) {
            owner.showMessageDialog("温馨提示", "用户密码不能为空，请重新输入！", "确定");
            return;
        }
        owner.showDefaultLoading();
        // Passes the device serial from the owner along with the entered account and password.
        owner.login((short) 0, username, pwd, owner.getDeviceSerial());
    }

}
