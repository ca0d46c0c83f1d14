/*
 * An event that ServiceRequest posts on the default EventBus after a failed request; it carries
 * only the fixed code 20001.
 */
package com.dorvinor.dishanv3.service;

public class NetError {
    private static final int errorCode = 20001;
    public static int getErrorCode() {
        return errorCode;
    }
}
