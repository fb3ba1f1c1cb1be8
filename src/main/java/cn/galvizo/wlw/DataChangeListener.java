package cn.galvizo.wlw;

/**
 * Told by MListView when its list asks for other data.
 */
public interface DataChangeListener {
	public abstract void onDataChanged();
}
