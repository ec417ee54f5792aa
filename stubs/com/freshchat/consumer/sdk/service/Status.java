// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): the state of a category fetch.
package com.freshchat.consumer.sdk.service;

public enum Status {
    LOADING, SUCCESS, ERROR
}
