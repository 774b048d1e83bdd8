/*
 * Holds payment details for an order as Strings: code, amount, note, hotline, three payment-method
 * fields each with a matching note, and `PayOutLine`. It has plain accessors and is not
 * Serializable. Fields are capitalised, while setter parameters use lower camel case, so each
 * setter assigns the field directly without `this.`.
 */
package com.zaldator.flexiblespace.bean;

public class PayInfosBean{
	
	private String OrderCode;
	private String PayAmount;
	private String PayNote;
	private String HotLine;
	/**
	 * `WeChatPay`, `ReapalPay` and `PosPay` are Strings. The class defines no values for them, so
	 * whether a method counts as offered depends on how the caller reads the text.
	 */
	private String WeChatPay;
	private String ReapalPay;
	private String PosPay;
	private String ReapalNote;
	private String WeChatNote;
	private String PosBillNote;
	private String PayOutLine;

	public String getWeChatPay() {
		return WeChatPay;
	}

	/**
	 * The parameter differs from the field only in its first letter's case (`weChatPay` vs
	 * `WeChatPay`), so the assignment needs no `this.`. If the parameter were renamed to exactly
	 * `WeChatPay`, the line would assign the parameter to itself and the field would stay
	 * unchanged.
	 */
	public void setWeChatPay(String weChatPay) {
		WeChatPay = weChatPay;
	}

	public String getReapalPay() {
		return ReapalPay;
	}

	public void setReapalPay(String reapalPay) {
		ReapalPay = reapalPay;
	}

	public String getPosPay() {
		return PosPay;
	}

	public void setPosPay(String posPay) {
		PosPay = posPay;
	}



	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public String getReapalNote() {
		return ReapalNote;
	}

	public void setReapalNote(String reapalNote) {
		ReapalNote = reapalNote;
	}

	public String getHotLine() {
		return HotLine;
	}

	public void setHotLine(String hotLine) {
		HotLine = hotLine;
	}

	public String getPayOutLine() {
		return PayOutLine;
	}

	public void setPayOutLine(String payOutLine) {
		PayOutLine = payOutLine;
	}

	public String getPayNote() {
		return PayNote;
	}

	public void setPayNote(String payNote) {
		PayNote = payNote;
	}

	public String getPayAmount() {
		return PayAmount;
	}

	public void setPayAmount(String payAmount) {
		PayAmount = payAmount;
	}

	public String getWeChatNote() {
		return WeChatNote;
	}

	public void setWeChatNote(String weChatNote) {
		WeChatNote = weChatNote;
	}

	public String getPosBillNote() {
		return PosBillNote;
	}

	public void setPosBillNote(String posBillNote) {
		PosBillNote = posBillNote;
	}
}
