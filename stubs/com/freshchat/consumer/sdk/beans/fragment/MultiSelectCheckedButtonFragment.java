// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): an option of a multi-select question.
package com.freshchat.consumer.sdk.beans.fragment;

public class MultiSelectCheckedButtonFragment extends MessageFragment {
    public boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
