// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): view helpers: hide a view, restyle a chip from a style attribute.
package com.freshchat.consumer.sdk.b;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class o {
    public static void d(View view) {
        view.setVisibility(View.GONE);
    }

    public static void a(Context context, TextView view, int attr) {
        TypedValue style = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, style, true)) {
            view.setTextAppearance(style.resourceId);
        }
    }
}
