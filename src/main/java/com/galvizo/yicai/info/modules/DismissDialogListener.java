/*
 * Click handler that only dismisses the AlertPopup it was built with; the owner module is stored
 * but onClick never reads it.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

import com.galvizo.yicai.ctrl.AlertPopup;

/**
 * 关闭对话框.
 */
final class DismissDialogListener implements android.view.View.OnClickListener {
    
    /**
     * 确定的弹出框
     */
    private final AlertPopup dialog;
    
    /**
     * 主窗口对象
     */
    final MBaseModule owner;
    
    /**
     * 创建 DismissDialogListener 实例
     * 
     * @param alerPopup 弹出框实例
     */
    DismissDialogListener(MBaseModule owner, AlertPopup alerPopup) {
        this.owner = owner;
        this.dialog = alerPopup;
    }

    /**
     * 关闭对话框
     */
    @Override
    public final void onClick(View view) {
        // This must be the same popup instance that is showing, since exactly this reference is
        // dismissed.
        dialog.dismiss();
    }
}
