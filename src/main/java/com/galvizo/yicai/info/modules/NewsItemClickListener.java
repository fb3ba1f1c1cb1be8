/*
 * Opens MNewsDetail for a tapped row of the MDuJia list. It builds one list that has the top item
 * first when topInfo is set, followed by every item of allNews. It converts the tapped adapter
 * position into an index into that list, and hands the list, the index and a back-button label to
 * the detail page.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galvizo.service.Push;
import com.galvizo.yicai.market.model.NewsItem;

import java.util.Vector;

/**
 * 独家 - 信息列表项目点击
 */
final class NewsItemClickListener implements AdapterView.OnItemClickListener {

    private void openNewsDetail(int index) {
        int newsIndex;
        Bundle bundle;
        Intent intent;
        Vector newsList = new Vector();
        boolean headnews = false;
        // When present, the top item takes index 0 of the passed list, ahead of allNews.
        if (owner.topInfo != null) {
            newsList.add(owner.topInfo);
            headnews = true;
        }
        bundle = new Bundle();
        bundle.putString("key_backbtn_lbl", "独家");
        // With a top item, position 3 becomes index 2; without one, position 3 becomes index 1.
        if (headnews) {
            newsIndex = index - 1;
            bundle.putInt("key_newsindex", newsIndex);
        } else {
            newsIndex = index - 2;
            bundle.putInt("key_newsindex", newsIndex);
        }
        for (int i = 0; i < owner.allNews.size(); i++) {
            NewsItem ni = (NewsItem)owner.allNews.get(i);
            newsList.add(ni);
        }
        // The log writes an empty string when the index is past the end or the entry is null.
        Push.writeLog(1, "wlw----onItemClick--"+newsIndex+"--"+((newsList.size() <= newsIndex || newsList.get(newsIndex) == null) ? "" : ((NewsItem) newsList.get(newsIndex)).toString()));
        bundle.putSerializable("key_newslist", newsList);
        intent = new Intent(owner, MNewsDetail.class);
        intent.putExtras(bundle);
        owner.startActivity(intent);
    }
    
    /**
     * 主窗口对象
     */
    final MDuJia owner;
    
    NewsItemClickListener(MDuJia owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView arg0, View arg1, int position, long id) {
        Push.writeLog(1, "wlw--------"+position);
        openNewsDetail(position);
    }
}
