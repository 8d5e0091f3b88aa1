/*
 * Request body carrying one queue id, which the only constructor sets.
 */
package com.syvovik.datamodels;

public class M_Request_ReserveCancelQueue {
    public int queue_id = -1;

    public M_Request_ReserveCancelQueue(int queue_id) {
        this.queue_id = queue_id;
    }
}
