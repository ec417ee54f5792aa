package com.freshchat.consumer.sdk.a;

import android.view.View;
import android.widget.TextView;

import com.freshchat.consumer.sdk.R;
import com.freshchat.consumer.sdk.beans.fragment.MessageFragment;
import com.freshchat.consumer.sdk.beans.fragment.MultiSelectCheckedButtonFragment;
import com.freshchat.consumer.sdk.ui.FlowLayout;
import com.freshchat.consumer.sdk.util.cy;

/**
 * Chip Click Listener. Handles chip click events.
 */
class r implements View.OnClickListener {

    final String text;
    final FlowLayout layout;
    final MessageFragment fragment;
    final View view;
    final cy.a_2 mode;
    final p adapter;

    /**
     * Constructor for r
     */
    r(p adapter, final cy.a_2 mode, final FlowLayout layout, final String text, final MessageFragment fragment, View view) {
        this.adapter = adapter;
        this.mode = mode;
        this.layout = layout;
        this.text = text;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        switch (mode) {
            case SINGLE_SELECT_BUTTON:
                if (adapter.dG != null) {
                    adapter.dG.a(layout, text, fragment);
                }
                com.freshchat.consumer.sdk.b.o.d(layout);
                break;

            case MULTI_SELECT_BUTTONS:
            case MULTI_SELECT_CHECKED_BUTTON:
                if (fragment instanceof MultiSelectCheckedButtonFragment) {
                    view.setSelected(!view.isSelected());
                    if (view.isSelected()) {
                        com.freshchat.consumer.sdk.b.j.fA().b((MultiSelectCheckedButtonFragment) fragment);
                        ((MultiSelectCheckedButtonFragment) fragment).setSelected(true);
                        com.freshchat.consumer.sdk.b.o.a(adapter.a, (TextView) view, R.attr.freshchatSelectedChipViewTextViewStyle);
                    } else {
                        p.access$18300(adapter, (MultiSelectCheckedButtonFragment) fragment);
                        ((MultiSelectCheckedButtonFragment) fragment).setSelected(false);
                        com.freshchat.consumer.sdk.b.o.a(adapter.a, (TextView) view, R.attr.freshchatChipViewTextViewStyle);
                    }
                    if (adapter.dH != null) {
                        adapter.dH.a(layout);
                    }
                }
                break;

            default:
                break;
        }
    }
}
