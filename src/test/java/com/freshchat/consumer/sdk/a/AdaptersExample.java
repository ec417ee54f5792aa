/*
 * Drives e in CAROUSEL_MULTI_SELECT mode over a two-card list. It creates and binds a holder for
 * each position, swaps in the list with the second card selected, and prints the observer's
 * notifications. Finally it rebinds the second holder with a payload and prints that view's text
 * and selected state. The cards and recorder come from AdaptersTest, so the output matches what
 * that test asserts.
 */
package com.freshchat.consumer.sdk.a;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.freshchat.consumer.sdk.beans.fragment.MessageFragment;
import com.freshchat.consumer.sdk.util.cy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel adapter with two cards and a selection change. Run: mvn -B test -Dtest=AdaptersExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        List<MessageFragment> cards = AdaptersTest.cards(false);
        e adapter = new e(context, cards, null, null, null, cy.a_2.CAROUSEL_MULTI_SELECT);
        List<e.a_2> holders = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Each position gets its own holder of view type 0, so each print reads a separate
            // view.
            holders.add(adapter.onCreateViewHolder(new FrameLayout(context), 0));
            adapter.onBindViewHolder(holders.get(position), position);
            print("bound", position, holders.get(position));
        }

        List<String> updates = new ArrayList<>();
        // Registered only after the first binds, so the list holds just what f reports for the new
        // cards.
        adapter.registerAdapterDataObserver(AdaptersTest.recorder(updates));
        adapter.f(AdaptersTest.cards(true));
        System.out.println("second card selected: " + updates);
        // The payload list [true] takes the three-argument onBindViewHolder, a partial rebind of
        // position 1.
        adapter.onBindViewHolder(holders.get(1), 1, List.of(true));
        print("rebound", 1, holders.get(1));
    }

    static void print(String step, int position, e.a_2 holder) {
        System.out.println(step + " " + position + ": " + ((TextView) holder.itemView).getText()
                + (holder.itemView.isSelected() ? " (selected)" : ""));
    }
}
