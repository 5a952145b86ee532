package com.fx5531.myapplication;

/**
 * 商品详情页：与 HomeViewActivity 相同
 */
public class ShopViewActivity extends HomeViewActivity {
}
