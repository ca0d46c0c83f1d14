package com.quaterio.chianc.base;

/**
 * A callback that reads the raw reply in onSuccess and checks it with isSuccess.
 */
public class ResultCallback extends NoopCallback<String> {
}
