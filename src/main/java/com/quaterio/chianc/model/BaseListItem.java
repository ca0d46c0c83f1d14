package com.quaterio.chianc.model;

/**
 * Base of the items of a model's list. Each item declares its own fields and getters, so it
 * adds no member.
 */
public class BaseListItem {
}
