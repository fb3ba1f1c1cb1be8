/*
 * Adapts the bargain block's rows into list items built from the bargain list-item layout, then
 * restyles each item after SimpleAdapter has bound its text. Styling reads shared state from the
 * CBlockBargain: its text color, its six-column flag and keys, and its rows list. Per item,
 * getView first resets the text colors and adjusts the number of column views so they match the
 * column mode. It then colors and marks the value and amount with up or down icons according to
 * each row's ZD1 and ZD2 flags.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;

import java.util.HashMap;
import java.util.List;

final class BargainAdapter extends SimpleAdapter {
    /**
     * Holds the target view ids passed as `to`. Each item compares its length with the row's child
     * count to decide whether columns must be added or removed.
     */
    private int[] viewIds;
    final CBlockBargain bargain;

    public BargainAdapter(CBlockBargain cblockbargain, Context context,
            List list, String from[], int to[]) {
        super(context, list, R.layout.cstock_bargain_listitem, from, to);
        bargain= cblockbargain;
        viewIds = to;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        // The item may be a recycled view that still carries the column count and colors from an
        // earlier row. That is why every call resets colors and rechecks the column count instead
        // of assuming a fresh layout.
        View itemView = super.getView(i, view, viewgroup);
        if (itemView != null) {
            LinearLayout itemsLayout = (LinearLayout) itemView
                    .findViewById(R.id.itmes);
            TextView text0View = (TextView) itemView
                    .findViewById(R.id.text0);
            // Each of text0 to text5 is looked up and null-checked separately because the inflated
            // layout need not contain every one of them.
            if (text0View != null) {
                text0View.setTextColor(bargain.textColor);
            }
            TextView text1View = (TextView) itemView
                    .findViewById(R.id.text1);
            if (text1View != null) {
                text1View.setTextColor(bargain.textColor);
            }
            TextView text2View = (TextView) itemView
                    .findViewById(R.id.text2);
            if (text2View != null) {
                text2View.setTextColor(bargain.textColor);
            }
            TextView text3View = (TextView) itemView
                    .findViewById(R.id.text3);
            if (text3View != null) {
                text3View.setTextColor(bargain.textColor);
            }
            TextView text4View = (TextView) itemView
                    .findViewById(R.id.text4);
            if (text4View != null) {
                text4View.setTextColor(bargain.textColor);
            }
            TextView text5View = (TextView) itemView
                    .findViewById(R.id.text5);
            if (text5View != null) {
                text5View.setTextColor(bargain.textColor);
            }
            // Two cases change the columns. If the counts differ, the block is not in six-column
            // mode and the row has more children than ids, the row is trimmed. If the counts match
            // and the block is in six-column mode, the row is grown.
            if (viewIds.length != itemsLayout.getChildCount()) {
                if (!bargain.sixColumns
                        && itemsLayout.getChildCount() > viewIds.length) {
                    // Index 5 is removed before index 4 so the second call still hits the original
                    // fifth child. With children A to F, this removes F and then E. Reversing the
                    // order would remove E and then whatever has shifted into index 5.
                    itemsLayout.removeViewAt(5);
                    itemsLayout.removeViewAt(4);
                }
            } else if (bargain.sixColumns) {
                // add the extra columns until there is one per key
                for (int j = 0; itemsLayout.getChildCount() < bargain.sixColumnKeys.length; j++) {
                    TextView extraColumn = new TextView(
                            bargain.getContext());
                    // -1 and -2 are LayoutParams.MATCH_PARENT for width and WRAP_CONTENT for
                    // height.
                    android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
                            -1, -2);
                    layoutparams.gravity = Gravity.CENTER;
                    extraColumn.setLayoutParams(layoutparams);
                    extraColumn.setId(0x7f0a009d + j);
                    extraColumn.setTextColor(bargain.textColor);
                    extraColumn.setTextSize(14F);
                    itemsLayout.addView(extraColumn);
                }

            }
            // The row data comes from the block's own rows list at the same position. A null row
            // skips all rise and fall styling.
            HashMap map = (HashMap) bargain.rows.get(i);
            TextView zd1Label;
            TextView zd2Label;
            TextView valueView;
            TextView amountView;
            if(map!=null)
            {
            if (map.get("ZD1") != null) {
                // A flag of "-1" gives dark green and the bargain_d icon, and "1" gives red and
                // the bargain_z icon. Any other value leaves the text1 and mValue styling as it
                // already is.
                if (((String) map.get("ZD1")).equals("-1")) {
                    zd1Label = (TextView) itemsLayout
                            .findViewById(R.id.text1);
                    zd1Label.setTextColor(AppConfig.colorGreenDark);
                    zd1Label.setTextSize(14F);
                    valueView = (TextView) itemsLayout
                            .findViewById(R.id.mValue);
                    valueView.setTextSize(14F);
                    valueView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    bargain.getResources()
                                            .getDrawable(R.drawable.bargain_d), null, null,
                                    null);
                    // Zero padding keeps the icon directly against the value text.
                    valueView.setCompoundDrawablePadding(0);
                } else if (((String) map.get("ZD1")).equals("1")) {
                    zd1Label = (TextView) itemsLayout
                            .findViewById(R.id.text1);
                    zd1Label.setTextSize(14F);
                    zd1Label.setTextColor(AppConfig.colorRed);
                    valueView = (TextView) itemsLayout
                            .findViewById(R.id.mValue);
                    valueView.setTextSize(14F);
                    valueView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    bargain.getResources()
                                            .getDrawable(R.drawable.bargain_z), null, null,
                                    null);
                    valueView.setCompoundDrawablePadding(0);
                }
            }
            // Same rule as ZD1, applied to text2 and the mAmount view.
            if (map.get("ZD2") != null) {
                if (((String) map.get("ZD2")).equals("-1")) {
                    zd2Label = (TextView) itemsLayout
                            .findViewById(R.id.text2);
                    zd2Label.setTextColor(AppConfig.colorGreenDark);
                    zd2Label.setTextSize(14F);
                    amountView = (TextView) itemsLayout
                            .findViewById(R.id.mAmount);
                    amountView.setTextSize(14F);
                    amountView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    bargain.getResources()
                                            .getDrawable(R.drawable.bargain_d), null, null,
                                    null);
                    amountView.setCompoundDrawablePadding(0);
                    // With six or more columns, the sixth child also takes the rise or fall
                    // color.
                    if (itemsLayout.getChildCount() > 5) {
                        // getChildAt(5) works by position, so it colors whichever view sits sixth
                        // after any trimming or growth above.
                        TextView extraColumnView = (TextView) itemsLayout
                                .getChildAt(5);
                        extraColumnView.setTextColor(AppConfig.colorGreenDark);
                    }
                } else if (((String) map.get("ZD2")).equals("1")) {
                    zd2Label = (TextView) itemsLayout
                            .findViewById(R.id.text2);
                    zd2Label.setTextSize(14F);
                    zd2Label.setTextColor(AppConfig.colorRed);
                    amountView = (TextView) itemsLayout
                            .findViewById(R.id.mAmount);
                    amountView.setTextSize(14F);
                    amountView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    bargain.getResources()
                                            .getDrawable(R.drawable.bargain_z), null, null,
                                    null);
                    amountView.setCompoundDrawablePadding(0);
                    if (itemsLayout.getChildCount() > 5) {
                        TextView extraColumnView = (TextView) itemsLayout
                                .getChildAt(5);
                        extraColumnView.setTextColor(AppConfig.colorRed);
                    }
                }
            }
        }
            
        }
        // The item is returned even when super produced null, in which case no styling was
        // applied.
        return itemView;
    }

   
}
