/*
 * Stand-in for the platform's message queue acknowledger, which the platform hands to a consumer:
 * a denied message is recorded in the stand-in's journal.
 */
package kd.bos.mq;

import kd.bos.servicehelper.DataStore;

public class MessageAcker {

    public void deny(String messageId) {
        DataStore.record("deny message " + messageId);
    }
}
