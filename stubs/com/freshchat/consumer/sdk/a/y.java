// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): the delegate h hands rows other than its base rows to.
package com.freshchat.consumer.sdk.a;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.service.Status;

public abstract class y {
    public abstract void a(Status status);

    public abstract int a();

    public abstract int a(int position);

    public abstract void a(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder a(ViewGroup parent, int viewType);
}
