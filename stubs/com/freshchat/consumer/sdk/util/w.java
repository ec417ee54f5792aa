// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): the size of a collection, 0 for none.
package com.freshchat.consumer.sdk.util;

import java.util.Collection;

public class w {
    public static int b(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
