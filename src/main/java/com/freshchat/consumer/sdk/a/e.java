/*
 * RecyclerView adapter that shows carousel cards, one per CarouselCardDefaultFragment in the list
 * it holds. Each holder wraps a new card view that gets the three listeners once, when it is
 * created. Every bind sets the read-only and multi-select flags on the fragment from
 * selectionMode, then hands the card that fragment and the whole list. New data arrives through f,
 * which diffs the held list against the new one, refills the held list in place and dispatches the
 * result. Changed items then come back through the payload bind, which calls the card's b instead
 * of a.
 */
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

    private final com.freshchat.consumer.sdk.ui.b.a_2 listener;
    private final Context context;
    private final com.freshchat.consumer.sdk.ui.b.c multiselectCardListener;
    private final com.freshchat.consumer.sdk.ui.b.b_2 fragmentSelectedListener;
    /**
     * This is the same list object that was passed to the constructor. f clears and refills it
     * rather than replacing the reference, so the caller's list changes too.
     */
    private List<MessageFragment> fragments;
    /**
     * Compared with CAROUSEL_READ_ONLY and CAROUSEL_MULTI_SELECT on each bind; any other mode
     * leaves both flags false.
     */
    private final cy.a_2 selectionMode;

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
        this.context = context;
        this.fragments = fragments;
        this.listener = listener;
        this.multiselectCardListener = multiselectCardListener;
        this.fragmentSelectedListener = fragmentSelectedListener;
        this.selectionMode = selectionMode;
    }

    public DiffUtil.DiffResult a(List<MessageFragment> oldFragments, List<MessageFragment> newFragments) {
        return DiffUtil.calculateDiff(new b(oldFragments, newFragments));
    }

    @Override
    public void onBindViewHolder(final a_2 holder, final int position) {
        // Every item must be a CarouselCardDefaultFragment, otherwise this cast throws
        // ClassCastException.
        final CarouselCardDefaultFragment fragment = (CarouselCardDefaultFragment) fragments.get(position);
        fragment.setReadOnly(selectionMode == cy.a_2.CAROUSEL_READ_ONLY);
        fragment.setMultiSelect(selectionMode == cy.a_2.CAROUSEL_MULTI_SELECT);

        holder.cardView.a(fragment, fragments);
    }

    @Override
    public void onBindViewHolder(final a_2 holder, final int position, final List<Object> payloads) {
        // A diff dispatched from f gives each changed item a non-empty payload, because
        // getChangePayload returns true, so that case rebinds through the card's b.
        if (!payloads.isEmpty()) {
            final CarouselCardDefaultFragment fragment = (CarouselCardDefaultFragment) fragments.get(position);
            fragment.setReadOnly(selectionMode == cy.a_2.CAROUSEL_READ_ONLY);
            fragment.setMultiSelect(selectionMode == cy.a_2.CAROUSEL_MULTI_SELECT);

            holder.cardView.b(fragment, fragments);
        } else {
            // With no payload, the base class forwards to the two-argument onBindViewHolder above
            // for a full bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public a_2 onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final a_2 holder = new a_2(new com.freshchat.consumer.sdk.ui.b(context));
        holder.cardView.setListener(listener);
        holder.cardView.setMultiselectCardListener(multiselectCardListener);
        holder.cardView.setOnFragmentSelectedlistener(fragmentSelectedListener);
        return holder;
    }

    public void f(List<MessageFragment> messageFragments) {
        // The diff must be computed before the clear below, because this.fragments is the old
        // list; clearing first would diff against an empty list.
        final DiffUtil.DiffResult diffResult = this.a(this.fragments, messageFragments);
        this.fragments.clear();
        this.fragments.addAll(messageFragments);
        // Dispatching after the refill keeps getItemCount in line with the notifications
        // RecyclerView receives.
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return com.freshchat.consumer.sdk.util.w.b(fragments);
    }

    public class a_2 extends RecyclerView.ViewHolder {
        private final com.freshchat.consumer.sdk.ui.b cardView;

        public a_2(final com.freshchat.consumer.sdk.ui.b itemView) {
            super(itemView);
            this.cardView = itemView;
        }
    }

    private static class b extends DiffUtil.Callback {

        private final List<MessageFragment> oldList;
        private final List<MessageFragment> newList;

        public b(List<MessageFragment> oldFragments, List<MessageFragment> newFragments) {
            this.oldList = oldFragments;
            this.newList = newFragments;
        }

        @Override
        public int getOldListSize() {
            return com.freshchat.consumer.sdk.util.w.b(oldList);
        }

        @Override
        public int getNewListSize() {
            return com.freshchat.consumer.sdk.util.w.b(newList);
        }

        @Override
        public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
            final CarouselCardDefaultFragment oldFragments = (CarouselCardDefaultFragment) this.oldList.get(oldItemPosition);
            final CarouselCardDefaultFragment newFragments = (CarouselCardDefaultFragment) this.newList.get(newItemPosition);
            // Two items count as the same only when the fragments are equal by equals.
            return oldFragments.equals(newFragments);
        }

        @Override
        public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
            final CarouselCardDefaultFragment oldFragments = (CarouselCardDefaultFragment) this.oldList.get(oldItemPosition);
            final CarouselCardDefaultFragment newFragments = (CarouselCardDefaultFragment) this.newList.get(newItemPosition);

            // Contents are compared only by selection state. A card whose selection flipped, for
            // example from false to true, is reported as changed and rebound with a payload;
            // changes to other fields go unnoticed.
            return Boolean.valueOf(oldFragments.isSelected()).equals(newFragments.isSelected());
        }

        @Override
        public Object getChangePayload(final int oldItemPosition, final int newItemPosition) {
            return true;
        }
    }
}
