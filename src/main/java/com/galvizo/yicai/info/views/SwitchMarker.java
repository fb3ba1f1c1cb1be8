/*
 * Declares an empty interface with no methods or constants.
 */
package com.galvizo.yicai.info.views;

public interface SwitchMarker {

}
