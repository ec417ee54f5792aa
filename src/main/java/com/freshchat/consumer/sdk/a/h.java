package com.freshchat.consumer.sdk.a;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.beans.ICategory;
import com.freshchat.consumer.sdk.service.Status;

import java.util.List;

/**
 * Category adapter. View types other than the base one are handed over to a delegate.
 *
 * @param <T> the category class
 */
public class h<T extends ICategory> extends f<T> {

    private final y delegate;

    /**
     * Constructor for h
     *
     * @param context      context
     * @param list         list of categories
     * @param isPreChoice  flag passed on to the base adapter
     * @param listener     listener passed on to the base adapter
     * @param callbacks    an instance of
     *                     {@link com.freshchat.consumer.sdk.g.d}
     */
    public h(final Context context, final List<T> list, final boolean isPreChoice, final f.a_2 listener, final com.freshchat.consumer.sdk.g.d callbacks) {
        super(context, list, isPreChoice, listener);
        this.delegate = new i(this, this, callbacks);
    }

    // Exposes the base adapter's item count
    static int access$13100(h adapter) {
        return adapter.super$getItemCount();
    }

    /**
     * Passes the latest status on to the delegate
     *
     * @param status the latest status
     */
    public void a(final Status status) {
        delegate.a(status);
    }

    @Override
    public int getItemCount() {
        return delegate.a();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.a(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof f.b) {
            super.onBindViewHolder(holder, position);
        } else {
            delegate.a(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? super.onCreateViewHolder(parent, viewType) : delegate.a(parent, viewType);
    }

    private int super$getItemCount() {
        return super.getItemCount();
    }
}
