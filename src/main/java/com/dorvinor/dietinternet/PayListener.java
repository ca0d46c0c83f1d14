/*
 * Declares four payment outcome callbacks: success, failure, waiting and cancellation.
 */
package com.dorvinor.dietinternet;

public interface PayListener {

    void onSuccess();

    void onFail();

    void onWait();

    void onCancel();

}
