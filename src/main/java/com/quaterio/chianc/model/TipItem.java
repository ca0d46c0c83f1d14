package com.quaterio.chianc.model;

/**
 * A notice line of the points screen, shown in its scrolling bar.
 */
public class TipItem {
	private String tip;

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
}
