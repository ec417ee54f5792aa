/*
 * Click handler that toggles an item's toolbar and records in adapter.iH whether the message is
 * open. If the toolbar is visible, it is hidden and the message id is removed. Otherwise the id is
 * added, the holder is rebound through adapter.b and a long-click listener is attached to ds().
 * Either way, the adapter is then given the new state.
 */
package com.freshchat.consumer.sdk.a;

import android.view.View;

import com.freshchat.consumer.sdk.beans.Message;
import com.freshchat.consumer.sdk.util.ba;

class u implements View.OnClickListener {
    final p adapter;
    final p.f itemHolder;
    final Message message;
    final boolean selectable;
    final View itemView;

    u(p adapter, p.f itemHolder, Message message, boolean selectable, View itemView) {
        this.adapter = adapter;
        this.itemHolder = itemHolder;
        this.message = message;
        this.selectable = selectable;
        this.itemView = itemView;
    }

    @Override public void onClick(final View v) {
        final View toolbar = itemHolder.dy();
        boolean flag = toolbar.getVisibility() == View.VISIBLE;
        if (flag) {
            ba.f(adapter.a, false);
            adapter.iH.remove(message.getId());
            com.freshchat.consumer.sdk.b.o.d(toolbar);
        } else {
            ba.f(adapter.a, true);
            adapter.iH.add(message.getId());
            adapter.b(itemHolder, message, selectable);
            itemHolder.ds().setOnLongClickListener(adapter.new j(message, adapter.ig, false));
        }
        p.access$16900(adapter, itemView, !flag);
    }
}
