// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): remembers whether a message's toolbar is shown.
package com.freshchat.consumer.sdk.util;

import android.content.Context;

public class ba {
    public static void f(Context context, boolean shown) {
        context.getSharedPreferences("freshchat_ui", Context.MODE_PRIVATE).edit().putBoolean("toolbar_shown", shown).apply();
    }
}
