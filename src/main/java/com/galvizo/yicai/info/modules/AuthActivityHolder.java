package com.galvizo.yicai.info.modules;

/**
 * Activity持有者
 * 
 */
final class AuthActivityHolder {
	/** Web浏览模块 */
	final TAuthWebViewActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param home
	 *            - Web浏览模块
	 */
	AuthActivityHolder(TAuthWebViewActivity home) {
		// Only holds the activity reference; the class adds no behavior.
		activity = home;
	}
}
