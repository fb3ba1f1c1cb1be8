/*
 * Holds one string, set once in the constructor; UpgradeConfirmClick keeps the upgrade URL in one.
 */
package com.galvizo.yicai.info.modules;

/**
 * 保存一段文字（升级安装包的下载地址）
 */
final class TextHolder {
	/** 文字 */
	private final String text;

	TextHolder(String text) {
		this.text = text;
	}

	final String getText() {
		return text;
	}
}
