// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): a message and its id.
package com.freshchat.consumer.sdk.beans;

public class Message {
    private final long id;

    public Message(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
