/*
 * Gson holder for the city list reply: tilte holds one string per city.
 */
package com.fx5531.http.bean;

import java.util.List;

/**
 * 城市列表
 */
public class CityPojo {
    private List<String> tilte;

    public List<String> getTilte() {
        return tilte;
    }
}
