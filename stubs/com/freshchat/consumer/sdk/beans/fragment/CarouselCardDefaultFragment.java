// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): a carousel card. Cards are equal by title, so a card that only
// changed its selection is the same card to DiffUtil.
package com.freshchat.consumer.sdk.beans.fragment;

import java.util.Objects;

public class CarouselCardDefaultFragment extends MessageFragment {
    public final String title;
    private final boolean selected;
    public boolean readOnly;
    public boolean multiSelect;

    public CarouselCardDefaultFragment(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CarouselCardDefaultFragment && Objects.equals(title, ((CarouselCardDefaultFragment) o).title);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(title);
    }
}
