// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): the store of the options selected so far.
package com.freshchat.consumer.sdk.b;

import com.freshchat.consumer.sdk.beans.fragment.MultiSelectCheckedButtonFragment;

import java.util.ArrayList;
import java.util.List;

public class j {
    private static final j INSTANCE = new j();
    public final List<MultiSelectCheckedButtonFragment> selected = new ArrayList<>();

    public static j fA() {
        return INSTANCE;
    }

    public void b(MultiSelectCheckedButtonFragment fragment) {
        selected.add(fragment);
    }

    public void c(MultiSelectCheckedButtonFragment fragment) {
        selected.remove(fragment);
    }
}
