package com.quaterio.dorvinor.activity;

/**
 * A reply that carries one list (or object) under "list".
 */
public class ParseModel<T> {
	private T list;

	public T getList() {
		return list;
	}

	public void setList(T list) {
		this.list = list;
	}
}
