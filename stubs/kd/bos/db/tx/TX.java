/*
 * Stand-in for the platform's transactions: opens a handle over the stand-in's in-memory store.
 */
package kd.bos.db.tx;

public class TX {

    public static TXHandle required() {
        return new TXHandle();
    }
}
