/*
 * Serializable one-minute market bar holding price, average price, volume, turnover, four extra
 * values and an optional article; its identity is the minute alone.
 */
package com.galvizo.yicai.market.model;

import java.io.Serializable;

public final class MinuteBar implements Serializable {
    public int price;
    public int amount;
    public int avgPrice;
    public long volume;
    public long turnover;
    public short minute;
    public long[] values = new long[4];
    public ArticleInfo article = null;

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Two bars are equal whenever their minute matches, whatever their prices or article; an
        // object that isn't a MinuteBar never is.
        boolean result = true;
        if (this != o) {
            if (o instanceof MinuteBar) {
                MinuteBar em = (MinuteBar) o;
                result = minute == em.minute;
            } else {
                result = false;
            }
        }
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "[CMinute] time : " + minute + " m_nPrice : " + this.price + " m_nAvePrice : "
                + avgPrice;
    }

}
