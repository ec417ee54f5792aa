// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): the message adapter's parts that r and u use.
package com.freshchat.consumer.sdk.a;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.beans.Message;
import com.freshchat.consumer.sdk.beans.fragment.MessageFragment;
import com.freshchat.consumer.sdk.beans.fragment.MultiSelectCheckedButtonFragment;
import com.freshchat.consumer.sdk.ui.FlowLayout;

import java.util.HashSet;
import java.util.Set;

public class p {
    public final Context a;
    public final Set<Long> iH = new HashSet<>();
    public a_2 dG;
    public b_2 dH;
    public c_2 ig;

    public p(Context context) {
        this.a = context;
    }

    public void b(f holder, Message message, boolean selectable) {
        holder.dy().setVisibility(View.VISIBLE);
    }

    static void access$18300(p adapter, MultiSelectCheckedButtonFragment fragment) {
        com.freshchat.consumer.sdk.b.j.fA().c(fragment);
    }

    static void access$16900(p adapter, View itemView, boolean shown) {
        itemView.setActivated(shown);
    }

    public interface a_2 {
        void a(FlowLayout layout, String text, MessageFragment fragment);
    }

    public interface b_2 {
        void a(FlowLayout layout);
    }

    public interface c_2 {
        boolean a(Message message);
    }

    public static class f extends RecyclerView.ViewHolder {
        private final View toolbar;
        private final View bubble;

        public f(View itemView, View toolbar, View bubble) {
            super(itemView);
            this.toolbar = toolbar;
            this.bubble = bubble;
        }

        public View dy() {
            return toolbar;
        }

        public View ds() {
            return bubble;
        }
    }

    public class j implements View.OnLongClickListener {
        private final Message message;
        private final c_2 listener;

        public j(Message message, c_2 listener, boolean fromToolbar) {
            this.message = message;
            this.listener = listener;
        }

        @Override
        public boolean onLongClick(View v) {
            return listener != null && listener.a(message);
        }
    }
}
