/*
 * Robolectric tests that run e, h, r and u, and p's hooks, against real views, then check the view
 * state and recorded callbacks. cards and recorder are shared with AdaptersExample. cards builds
 * two cards in which only the second card's selection varies. recorder turns each observer
 * notification into a string such as "changed 1+1". JUnit makes a fresh instance for each test, so
 * calls starts empty every time.
 */
package com.freshchat.consumer.sdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.beans.ICategory;
import com.freshchat.consumer.sdk.beans.Message;
import com.freshchat.consumer.sdk.beans.fragment.CarouselCardDefaultFragment;
import com.freshchat.consumer.sdk.beans.fragment.MessageFragment;
import com.freshchat.consumer.sdk.beans.fragment.MultiSelectCheckedButtonFragment;
import com.freshchat.consumer.sdk.service.Status;
import com.freshchat.consumer.sdk.ui.FlowLayout;
import com.freshchat.consumer.sdk.util.cy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the recorder or by callbacks set on p, then compared as a whole list, so both
     * order and count matter.
     */
    private final List<String> calls = new ArrayList<>();

    static List<MessageFragment> cards(boolean secondSelected) {
        // The ArrayList copy makes the returned list mutable, which List.of alone is not.
        return new ArrayList<>(List.of(new CarouselCardDefaultFragment("first", false),
                new CarouselCardDefaultFragment("second", secondSelected)));
    }

    /** Records what the adapter tells its observers. */
    static RecyclerView.AdapterDataObserver recorder(List<String> calls) {
        // RecyclerView routes every change notification, with or without a payload, to the
        // three-argument onItemRangeChanged, so overriding only that one records them all. Moves
        // are recorded without their positions.
        return new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                calls.add("changed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                calls.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                calls.add("removed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                calls.add("moved");
            }
        };
    }

    @Test
    public void carouselBindsEachCardAndRebindsOnlyTheCardWhoseSelectionChanged() {
        List<MessageFragment> cards = cards(false);
        e adapter = new e(context, cards, null, null, null, cy.a_2.CAROUSEL_MULTI_SELECT);
        // One holder serves both binds, so the later assertions read the same view.
        e.a_2 holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("second", ((TextView) holder.itemView).getText().toString());
        // The test expects binding in this mode to set multiSelect on the bound card.
        assertTrue(((CarouselCardDefaultFragment) cards.get(1)).multiSelect);
        assertFalse(holder.itemView.isSelected());

        adapter.registerAdapterDataObserver(recorder(calls));
        // Only the second card's selection differs from the bound list, so exactly one change is
        // expected, at position 1 with count 1, and no inserts or removals.
        adapter.f(cards(true));
        assertEquals(List.of("changed 1+1"), calls);
        // The payload rebind is expected to carry the new selection onto the same view.
        adapter.onBindViewHolder(holder, 1, List.of(true));
        assertTrue(holder.itemView.isSelected());
    }

    /**
     * toString returns the name, which is the text the test later expects on the row bound at
     * position 1.
     */
    static class Category implements ICategory {
        final String name;

        Category(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Test
    public void categoriesHandRowsPastTheBaseOnesToTheDelegate() {
        h<Category> adapter = new h<>(context, List.of(new Category("billing"), new Category("orders")), false, null, null);
        assertEquals(2, adapter.getItemCount());

        // Setting ERROR is expected to add a row after the two categories: the count goes from 2
        // to 3 and the view types become [0, 0, 1].
        adapter.a(Status.ERROR);
        assertEquals(3, adapter.getItemCount());
        assertEquals(List.of(0, 0, 1), List.of(adapter.getItemViewType(0), adapter.getItemViewType(1), adapter.getItemViewType(2)));
        FrameLayout parent = new FrameLayout(context);
        RecyclerView.ViewHolder base = adapter.onCreateViewHolder(parent, 0);
        RecyclerView.ViewHolder status = adapter.onCreateViewHolder(parent, 1);
        // Type 0 is expected to create an f.b holder and type 1 a different kind.
        assertTrue(base instanceof f.b);
        assertFalse(status instanceof f.b);
        adapter.onBindViewHolder(base, 1);
        adapter.onBindViewHolder(status, 2);
        assertEquals("orders", ((TextView) base.itemView).getText().toString());
        assertEquals("ERROR", ((TextView) status.itemView).getText().toString());
    }

    @Test
    public void aChipInSingleSelectModeAnswersAndHidesTheRow() {
        p messages = new p(context);
        // dG records the text it receives, which shows which answer went through.
        messages.dG = (layout, text, fragment) -> calls.add("answered " + text);
        FlowLayout chips = new FlowLayout(context);
        // onClick gets a null view here. In single-select mode the test expects the chip's text to
        // be sent as the answer and the chips row to be hidden.
        new r(messages, cy.a_2.SINGLE_SELECT_BUTTON, chips, "yes", new MessageFragment(), new TextView(context)).onClick(null);

        assertEquals(List.of("answered yes"), calls);
        assertEquals(View.GONE, chips.getVisibility());
    }

    @Test
    public void aChipInMultiSelectModeTogglesItsOption() {
        p messages = new p(context);
        messages.dH = layout -> calls.add("changed");
        MultiSelectCheckedButtonFragment option = new MultiSelectCheckedButtonFragment();
        TextView chip = new TextView(context);
        // The same r is clicked twice so the second click can be checked to undo the first.
        r click = new r(messages, cy.a_2.MULTI_SELECT_CHECKED_BUTTON, new FlowLayout(context), "tea", option, chip);

        click.onClick(chip);
        assertTrue(chip.isSelected() && option.selected);
        // After the first click the option is expected in j.fA().selected, and after the second it
        // must be gone again.
        assertTrue(com.freshchat.consumer.sdk.b.j.fA().selected.contains(option));
        click.onClick(chip);
        assertFalse(chip.isSelected() || option.selected);
        assertFalse(com.freshchat.consumer.sdk.b.j.fA().selected.contains(option));
        // dH is expected once for each click, both selecting and deselecting.
        assertEquals(List.of("changed", "changed"), calls);
    }

    @Test
    public void aMessageTogglesItsToolbar() {
        p messages = new p(context);
        messages.ig = message -> calls.add("long click " + message.getId());
        View toolbar = new View(context);
        toolbar.setVisibility(View.GONE);
        View bubble = new View(context);
        View item = new FrameLayout(context);
        u click = new u(messages, new p.f(item, toolbar, bubble), new Message(7), true, item);

        // The first click is expected to show the toolbar, add id 7 to iH and activate the item.
        // It also lets a long click on the bubble reach ig with the message.
        click.onClick(item);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // The id is checked as 7L because an Integer 7 never equals a Long 7.
        assertTrue(messages.iH.contains(7L) && item.isActivated());
        bubble.performLongClick();
        assertEquals(List.of("long click 7"), calls);

        // A second click reverses all three: the toolbar is hidden, the id is removed and the item
        // is deactivated.
        click.onClick(item);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertFalse(messages.iH.contains(7L) || item.isActivated());
    }
}
