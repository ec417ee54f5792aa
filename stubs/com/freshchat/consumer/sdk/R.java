// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): the style attributes r reads.
package com.freshchat.consumer.sdk;

public final class R {
    public static final class attr {
        public static final int freshchatChipViewTextViewStyle = 0x7f040001;
        public static final int freshchatSelectedChipViewTextViewStyle = 0x7f040002;
    }
}
