package com.galvizo.yicai.info.modules;

/**
 * JS跳转
 */
final class GoodsJsBridge {

    final MNewsDetail owner;

    /**
     * 创建 GoodsJsBridge 实例
     * 
     * @param newsdetail 主活动窗口
     */
    GoodsJsBridge(MNewsDetail newsdetail) {
        owner = newsdetail;
    }

    /**
     * 显示股票
     * 
     * @param wareId 股票代码
     * @param wareName 股票名称
     */
    @android.webkit.JavascriptInterface
    public final void showgoods(int wareId, String wareName) {
        // Passes both arguments unchanged to openGoods.
        MNewsDetail.openQuote(owner, wareId, wareName);
    }
}
