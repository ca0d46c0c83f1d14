package com.quaterio.chianc.model;

/**
 * Base of the models read from a whole reply of the server (a page of a list with its totals).
 * The reply's status (ret, msg) is read by the callback before the model, so it adds no member.
 */
public class BaseModel {
}
