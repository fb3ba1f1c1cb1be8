/*
 * Serializable article record whose constructor trims a trailing parenthesised 月 note from the
 * content, strips carriage returns from content and summary, and sets maxLength to 500 and status
 * to 0.
 */
package com.galvizo.yicai.market.model;

import java.io.Serializable;

public final class ArticleInfo implements Serializable {
    public short maxLength;
    public long time;
    public String content = "";
    public String source = "";
    public String summary = "";
    public int rank = 0;
    public int code;

    public int status;

    private ArticleInfo(int nCode, long time, String content, String summary) {
        if (content != null && content.length() > 0) {
            // The search starts 15 characters from the end, or from 0 for shorter text. For "Text
            // (3月5日)" the '(' sits two places before 月, and the cut also drops the space before
            // it, leaving "Text".
            int pos = content.indexOf("月", content.length() - 15);
            if (pos - 2 > 0 && content.charAt(pos - 2) == '(') {
                content = content.substring(0, pos - 2 - 1);
            } else if (pos - 3 > 0 && content.charAt(pos - 3) == '(') {
                content = content.substring(0, pos - 3 - 1);
            }
        }

        this.maxLength = 500;
        
        this.code = nCode;
        this.time = time;
        this.status = 0;
        
        this.content = content.replace("\r", "");
        this.summary = summary.replace("\r", "");
    }

    public ArticleInfo(int nCode, long time, int rank, String content, String summary) {
        this(nCode, time, content, summary);
        this.rank = rank;
    }
}
