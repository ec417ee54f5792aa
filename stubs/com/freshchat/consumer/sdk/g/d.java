// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): the callbacks h hands to its delegate.
package com.freshchat.consumer.sdk.g;

public interface d {
}
