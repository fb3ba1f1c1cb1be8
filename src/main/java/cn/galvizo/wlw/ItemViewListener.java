package cn.galvizo.wlw;

import java.util.List;

/**
 * Told by MItemView which of its cards was tapped: items is the view's list and index the card's
 * position in the drawn cards.
 */
public interface ItemViewListener {
	public abstract void onItemClick(List items, int index);
}
