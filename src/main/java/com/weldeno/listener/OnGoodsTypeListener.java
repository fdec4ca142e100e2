/*
 * Reports which goods-type entry was clicked, by its list position.
 */
package com.weldeno.listener;

public interface OnGoodsTypeListener {

    void onTypeClick(int position);
}
