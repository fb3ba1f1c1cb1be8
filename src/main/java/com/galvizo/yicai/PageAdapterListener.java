package com.galvizo.yicai;

/**
 * A pager adapter that reports how many pages it holds, read by CirclePageIndicator.
 */
public interface PageAdapterListener {
	int getCount();
}
