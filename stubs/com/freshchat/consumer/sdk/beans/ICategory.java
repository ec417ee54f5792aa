// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): the category type h lists.
package com.freshchat.consumer.sdk.beans;

public interface ICategory {
}
