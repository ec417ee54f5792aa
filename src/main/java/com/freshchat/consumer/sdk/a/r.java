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

    final String iQ;
    final FlowLayout iP;
    final MessageFragment iR;
    final View ez;
    final cy.a_2 iN;
    final p iO;

    /**
     * Constructor for r
     */
    r(p adapter, final cy.a_2 mode, final FlowLayout layout, final String text, final MessageFragment fragment, View view) {
        this.iO = adapter;
        this.iN = mode;
        this.iP = layout;
        this.iQ = text;
        this.iR = fragment;
        this.ez = view;
    }

    @Override
    public void onClick(final View v) {
        switch (iN) {
            case SINGLE_SELECT_BUTTON:
                if (iO.dG != null) {
                    iO.dG.a(iP, iQ, iR);
                }
                com.freshchat.consumer.sdk.b.o.d(iP);
                break;

            case MULTI_SELECT_BUTTONS:
            case MULTI_SELECT_CHECKED_BUTTON:
                if (iR instanceof MultiSelectCheckedButtonFragment) {
                    ez.setSelected(!ez.isSelected());
                    if (ez.isSelected()) {
                        com.freshchat.consumer.sdk.b.j.fA().b((MultiSelectCheckedButtonFragment) iR);
                        ((MultiSelectCheckedButtonFragment) iR).setSelected(true);
                        com.freshchat.consumer.sdk.b.o.a(iO.a, (TextView) ez, R.attr.freshchatSelectedChipViewTextViewStyle);
                    } else {
                        p.access$18300(iO, (MultiSelectCheckedButtonFragment) iR);
                        ((MultiSelectCheckedButtonFragment) iR).setSelected(false);
                        com.freshchat.consumer.sdk.b.o.a(iO.a, (TextView) ez, R.attr.freshchatChipViewTextViewStyle);
                    }
                    if (iO.dH != null) {
                        iO.dH.a(iP);
                    }
                }
                break;

            default:
                break;
        }
    }
}
