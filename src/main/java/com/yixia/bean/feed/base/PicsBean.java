/*
 * Holds two picture address strings and picks one of them through getPic.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class PicsBean implements Serializable {

    private String l;   //大图
    private String webp;    //带水印的web

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getWebp() {
        return webp;
    }

    public void setWebp(String webp) {
        this.webp = webp;
    }

    /**
     * Prefers webp, then l, then an empty string, so it never returns null. For example, webp
     * "null" and l "x.jpg" give "x.jpg".
     */
    public String getPic() {
        if (!isEmpty(webp)) {
            return webp;
        } else if (!isEmpty(l)) {
            return l;
        } else {
            return "";
        }
    }


    /**
     * Treats null, zero length and the text null in any letter case as empty.
     */
    private boolean isEmpty(String content) {
        return content == null || content.length() == 0 || content.equalsIgnoreCase("null");
    }
}
