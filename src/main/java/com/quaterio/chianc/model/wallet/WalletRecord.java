package com.quaterio.chianc.model.wallet;

/**
 * A line of the wallet's record: what it was, when, and the amount (negative when paid out).
 */
public class WalletRecord {
	private String tradname;
	private String tradedate;
	private String amount;

	public String getTradname() {
		return tradname;
	}

	public void setTradname(String tradname) {
		this.tradname = tradname;
	}

	public String getTradedate() {
		return tradedate;
	}

	public void setTradedate(String tradedate) {
		this.tradedate = tradedate;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
