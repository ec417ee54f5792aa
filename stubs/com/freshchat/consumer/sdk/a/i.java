// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): h's delegate: after the base rows, one status row while a status
// other than SUCCESS is set.
package com.freshchat.consumer.sdk.a;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.g.d;
import com.freshchat.consumer.sdk.service.Status;

public class i extends y {
    private final h<?> categories;
    private final RecyclerView.Adapter<?> adapter;
    private Status status;

    public i(h<?> categories, RecyclerView.Adapter<?> adapter, d callbacks) {
        this.categories = categories;
        this.adapter = adapter;
    }

    @Override
    public void a(Status status) {
        this.status = status;
        adapter.notifyDataSetChanged();
    }

    @Override
    public int a() {
        return h.access$13100(categories) + (status == null || status == Status.SUCCESS ? 0 : 1);
    }

    @Override
    public int a(int position) {
        return position < h.access$13100(categories) ? 0 : 1;
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(status.name());
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }
}
