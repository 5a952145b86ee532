/*
 * Gson holder for channel and recipe lists; tilte and url are read together by index, so they must
 * be equally long.
 */
package com.fx5531.http.bean;

import java.util.List;

/**
 * 频道列表：名称、各频道标题与网址
 */
public class TTTPojo {
    private String titlename;
    private List<String> tilte;
    private List<String> url;

    public String getTitlename() {
        return titlename;
    }

    public List<String> getTilte() {
        return tilte;
    }

    public List<String> getUrl() {
        return url;
    }
}
