package com.freshchat.consumer.sdk.a;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.beans.fragment.CarouselCardDefaultFragment;
import com.freshchat.consumer.sdk.beans.fragment.MessageFragment;
import com.freshchat.consumer.sdk.util.cy;

import java.util.List;

/**
 * Adapter which listens to the user interactions of card fragment in the Carousel
 */
public class e extends RecyclerView.Adapter<e.a_2> {

    private final com.freshchat.consumer.sdk.ui.b.a_2 gW;
    private final Context a;
    private final com.freshchat.consumer.sdk.ui.b.c dK;
    private final com.freshchat.consumer.sdk.ui.b.b_2 dL;
    private List<MessageFragment> b;
    private final cy.a_2 gV;

    /**
     * Creates the adapter
     *
     * @param context                  current context
     * @param fragments                list of fragments
     * @param listener                 listener
     * @param multiselectCardListener  multiselectCardListener
     * @param fragmentSelectedListener fragmentSelectedListener
     * @param selectionMode            selectionMode
     */
    public e(final Context context,
             final List<MessageFragment> fragments,
             final com.freshchat.consumer.sdk.ui.b.a_2 listener,
             final com.freshchat.consumer.sdk.ui.b.c multiselectCardListener,
             final com.freshchat.consumer.sdk.ui.b.b_2 fragmentSelectedListener,
             final cy.a_2 selectionMode) {
        this.a = context;
        this.b = fragments;
        this.gW = listener;
        this.dK = multiselectCardListener;
        this.dL = fragmentSelectedListener;
        this.gV = selectionMode;
    }

    public DiffUtil.DiffResult a(List<MessageFragment> oldFragments, List<MessageFragment> newFragments) {
        return DiffUtil.calculateDiff(new b(oldFragments, newFragments));
    }

    @Override
    public void onBindViewHolder(final a_2 holder, final int position) {
        final CarouselCardDefaultFragment fragment = (CarouselCardDefaultFragment) b.get(position);
        fragment.setReadOnly(gV == cy.a_2.CAROUSEL_READ_ONLY);
        fragment.setMultiSelect(gV == cy.a_2.CAROUSEL_MULTI_SELECT);

        holder.gX.a(fragment, b);
    }

    @Override
    public void onBindViewHolder(final a_2 holder, final int position, final List<Object> payloads) {
        if (!payloads.isEmpty()) {
            final CarouselCardDefaultFragment fragment = (CarouselCardDefaultFragment) b.get(position);
            fragment.setReadOnly(gV == cy.a_2.CAROUSEL_READ_ONLY);
            fragment.setMultiSelect(gV == cy.a_2.CAROUSEL_MULTI_SELECT);

            holder.gX.b(fragment, b);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public a_2 onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final a_2 holder = new a_2(new com.freshchat.consumer.sdk.ui.b(a));
        holder.gX.setListener(gW);
        holder.gX.setMultiselectCardListener(dK);
        holder.gX.setOnFragmentSelectedlistener(dL);
        return holder;
    }

    public void f(List<MessageFragment> messageFragments) {
        final DiffUtil.DiffResult diffResult = this.a(this.b, messageFragments);
        this.b.clear();
        this.b.addAll(messageFragments);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return com.freshchat.consumer.sdk.util.w.b(b);
    }

    public class a_2 extends RecyclerView.ViewHolder {
        private final com.freshchat.consumer.sdk.ui.b gX;

        public a_2(final com.freshchat.consumer.sdk.ui.b itemView) {
            super(itemView);
            this.gX = itemView;
        }
    }

    private static class b extends DiffUtil.Callback {

        private final List<MessageFragment> gZ;
        private final List<MessageFragment> ha;

        public b(List<MessageFragment> oldFragments, List<MessageFragment> newFragments) {
            this.gZ = oldFragments;
            this.ha = newFragments;
        }

        @Override
        public int getOldListSize() {
            return com.freshchat.consumer.sdk.util.w.b(gZ);
        }

        @Override
        public int getNewListSize() {
            return com.freshchat.consumer.sdk.util.w.b(ha);
        }

        @Override
        public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
            final CarouselCardDefaultFragment oldFragments = (CarouselCardDefaultFragment) this.gZ.get(oldItemPosition);
            final CarouselCardDefaultFragment newFragments = (CarouselCardDefaultFragment) this.ha.get(newItemPosition);
            return oldFragments.equals(newFragments);
        }

        @Override
        public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
            final CarouselCardDefaultFragment oldFragments = (CarouselCardDefaultFragment) this.gZ.get(oldItemPosition);
            final CarouselCardDefaultFragment newFragments = (CarouselCardDefaultFragment) this.ha.get(newItemPosition);

            return Boolean.valueOf(oldFragments.isSelected()).equals(newFragments.isSelected());
        }

        @Override
        public Object getChangePayload(final int oldItemPosition, final int newItemPosition) {
            return true;
        }
    }
}
