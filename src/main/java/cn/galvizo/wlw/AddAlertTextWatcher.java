/*
 * After every edit, stores the trimmed text as the owner's priceValue and refreshes the owner's
 * change views from it; the before-change and on-change callbacks do nothing.
 */
package cn.galvizo.wlw;

import android.text.Editable;
import android.text.TextWatcher;

final class AddAlertTextWatcher implements TextWatcher {
    final MAddAlertView owner;

    AddAlertTextWatcher(MAddAlertView owner) {
        this.owner = owner;
    }

    public final void afterTextChanged(Editable editable) {
        // Trimmed so that leading and trailing spaces never reach updateChangeViews.
        owner.priceValue = editable.toString().trim();
        owner.updateChangeViews(owner.priceValue);
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
