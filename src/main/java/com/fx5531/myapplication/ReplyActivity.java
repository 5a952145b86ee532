package com.fx5531.myapplication;

/**
 * 评价页：与 HomeViewActivity 相同
 */
public class ReplyActivity extends HomeViewActivity {
}
