/*
 * Click listener for an access panel that passes the panel's context and the current text of its
 * text view to AppConfig.openBook, with null as the second argument.
 */
package com.galvizo.yicai.info.views;

import android.view.View;

import com.galvizo.yicai.AppConfig;

final class AccessPanelClickListener implements android.view.View.OnClickListener {
    final VAccessPanel panel;

    AccessPanelClickListener(VAccessPanel vaccesspanel) {
        super();
        panel = vaccesspanel;
    }

    public void onClick(View view) {
        AppConfig.openBook(panel.getContext(), null, panel.textView.getText().toString());
    }
}
