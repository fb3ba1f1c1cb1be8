/*
 * Pager adapter that repeats its items endlessly: it reports Integer.MAX_VALUE pages and maps
 * every position onto items by position modulo the list size.
 */
package com.galvizo.yicai.info.modules;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Page项目适配器
 *
 */
final class InfinitePagerAdapter extends PagerAdapter {
    /**
     * Holds Views, each of which is added to the pager directly.
     */
    protected List items;

    @Override
    public final int getCount() {
        // With 3 items, position 7 shows items.get(7 % 3), which is item 1.
        return Integer.MAX_VALUE;
    }

    /**
     * 获取页面对象
     */
    @Override
    public final Object instantiateItem(View view, int position) {
        // addView throws if the view already has a parent; that exception is dropped, and the same
        // view is still returned below.
        try {
            ((ViewPager) view).addView((View) items.get(position % items.size()), 0);
        } catch (Exception exception) {
        }
        return items.get(position % items.size());
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
    }
}
