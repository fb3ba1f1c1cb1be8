/*
 * Marker interface with no members; declares no methods for implementers.
 */
package com.galvizo.yicai.info.views;

public interface DragDropItem {
}
