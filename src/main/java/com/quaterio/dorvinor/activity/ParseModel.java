package com.quaterio.dorvinor.activity;

/**
 * A reply that carries one list (or object) under "list" (or the name its reply gives it).
 */
public class ParseModel<T> {
	private T list;

	public T getList() {
		return list;
	}

	public void setList(T list) {
		this.list = list;
	}

	/** The wallet records reply names its list record_list. */
	public void setRecord_list(T list) {
		this.list = list;
	}

	/** The resale list reply names its list resale_list. */
	public void setResale_list(T list) {
		this.list = list;
	}
}
