// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): the selection modes of a question.
package com.freshchat.consumer.sdk.util;

public class cy {
    public enum a_2 {
        SINGLE_SELECT_BUTTON, MULTI_SELECT_BUTTONS, MULTI_SELECT_CHECKED_BUTTON, CAROUSEL_READ_ONLY, CAROUSEL_MULTI_SELECT
    }
}
