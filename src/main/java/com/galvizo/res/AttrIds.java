/*
 * Holds int arrays of attribute resource ids, grouped per custom view and used as styleable arrays
 * when reading attributes, where an index into an array selects one attribute. The arrays are
 * final but their elements can still be changed by any caller.
 */
package com.galvizo.res;

/**
 * @brief 自定义属性资源id数组，作为styleable使用
 */
public final class AttrIds 
{
    public static final int[] tabBarAttrs = {
        0x7f010028,
        0x7f010029,
        0x7f01002a,
        0x7f01002b,
        0x7f01002c,
        0x7f01002d,
    };   
    
    public static final int[] calendarView = {
        0x7f010000,
		0x7f010001,
		0x7f010002,
		0x7f010003,
		0x7f010004,
		0x7f010005,
		0x7f010006,
		0x7f010007,
		0x7f010008,
		0x7f010009,
		0x7f01000a,
		0x7f01000b,
		0x7f01000c,
		0x7f01000d,
		0x7f01000e,
		0x7f01000f,
    };

    public static final int[] priceAreaAttrs = {
        0x7f01001e,
        0x7f01001f,
        0x7f010020,
    };
    
    public static final int[] attrIdsD = {
        0x7f010021,
        0x7f010022,
        0x7f010023,
    };
    
    public static final int[] switchButtonAttrs = {
        0x7f010024,
        0x7f010025,
        0x7f010026,
        0x7f010027,
    };
    
    public static final int[] priceDiffArea = {
        0x7f01001b,
        0x7f01001c,
        0x7f01001d,
    };
    
    /**
     * Lists the same three ids, in the same order, as priceDiffArea.
     */
    public static final int[] attrIdsG = {
      0x7f01001b,
      0x7f01001c,
      0x7f01001d
    };
    
    public static final int[] circlePageIndicator = {
        0x7f010010,
        0x7f010011,
        0x7f010012,
        0x7f010013,
        0x7f010014,
        0x7f010015
    };
        
    public static final int[] tabViewAttrs = {
        0x7f01002e,
        0x7f01002f,
    };

    public static final int[] attrIdsJ = {
        0x7f010016,
        0x7f010017,
        0x7f010018,
        0x7f010019,
        0x7f01001a,
    };
}
