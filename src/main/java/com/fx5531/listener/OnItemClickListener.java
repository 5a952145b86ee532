/*
 * Callback for a tap on a list row, given the row's adapter position.
 */
package com.fx5531.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
