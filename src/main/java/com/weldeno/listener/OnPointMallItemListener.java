/*
 * Item click in the points mall, passing the PointMallBean and its position.
 */
package com.weldeno.listener;

import com.weldeno.moduel.account.bean.PointMallBean;

public interface OnPointMallItemListener {

    void OnItemCliskListener(PointMallBean bean, int position);
}
