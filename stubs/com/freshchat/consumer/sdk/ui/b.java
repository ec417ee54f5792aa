// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): the card view of a carousel: shows its card's title and selection.
package com.freshchat.consumer.sdk.ui;

import android.content.Context;
import android.widget.TextView;

import com.freshchat.consumer.sdk.beans.fragment.CarouselCardDefaultFragment;
import com.freshchat.consumer.sdk.beans.fragment.MessageFragment;

import java.util.List;

public class b extends TextView {
    public a_2 listener;
    public c multiselectCardListener;
    public b_2 fragmentSelectedListener;

    public b(Context context) {
        super(context);
    }

    public void setListener(a_2 listener) {
        this.listener = listener;
    }

    public void setMultiselectCardListener(c listener) {
        this.multiselectCardListener = listener;
    }

    public void setOnFragmentSelectedlistener(b_2 listener) {
        this.fragmentSelectedListener = listener;
    }

    public void a(CarouselCardDefaultFragment fragment, List<MessageFragment> fragments) {
        setText(fragment.title);
        b(fragment, fragments);
    }

    public void b(CarouselCardDefaultFragment fragment, List<MessageFragment> fragments) {
        setSelected(fragment.isSelected());
        setEnabled(!fragment.readOnly);
    }

    public interface a_2 {
    }

    public interface b_2 {
    }

    public interface c {
    }
}
