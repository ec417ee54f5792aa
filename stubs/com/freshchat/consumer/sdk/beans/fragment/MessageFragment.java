// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): the base of a message's parts.
package com.freshchat.consumer.sdk.beans.fragment;

public class MessageFragment {
}
