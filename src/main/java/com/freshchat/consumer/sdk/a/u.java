package com.freshchat.consumer.sdk.a;

import android.view.View;

import com.freshchat.consumer.sdk.beans.Message;
import com.freshchat.consumer.sdk.util.ba;

class u implements View.OnClickListener {
    final p iO;
    final p.f iT;
    final Message iU;
    final boolean iV;
    final View iS;

    u(p adapter, p.f itemHolder, Message message, boolean selectable, View itemView) {
        this.iO = adapter;
        this.iT = itemHolder;
        this.iU = message;
        this.iV = selectable;
        this.iS = itemView;
    }

    @Override public void onClick(final View v) {
        final View toolbar = iT.dy();
        boolean flag = toolbar.getVisibility() == View.VISIBLE;
        if (flag) {
            ba.f(iO.a, false);
            iO.iH.remove(iU.getId());
            com.freshchat.consumer.sdk.b.o.d(toolbar);
        } else {
            ba.f(iO.a, true);
            iO.iH.add(iU.getId());
            iO.b(iT, iU, (boolean) iV);
            iT.ds().setOnLongClickListener(iO.new j(iU, iO.ig, false));
        }
        p.access$16900(iO, iS, !flag);
    }
}
