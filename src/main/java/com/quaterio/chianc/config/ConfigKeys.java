package com.quaterio.chianc.config;

/**
 * Key names of the settings the server sends (ConfigModel.getValue reads them).
 */
public class ConfigKeys {
	/** Start and end of the pickup window at the terminal, HH:mm. */
	public static final String TERMINAL_BEGIN = "terminal_begin";
	public static final String TERMINAL_END = "terminal_end";
	/** "true" when paying by CMB is open (the screens read it with Boolean.parseBoolean). */
	public static final String IS_CMB_RUN = "is_cmb_run";
	/** "true" when orders of price 0 may be placed (read with Boolean.parseBoolean). */
	public static final String IS_ZERO_ORDER_OPEN = "is_zero_order_open";
	/** "true" when the bonus screen is open (read with Boolean.valueOf). */
	public static final String IS_BONUS_OPEN = "is_bonus_open";
	/** Share texts; %commendid% stands for the user's recommend code. */
	public static final String SHARE_COMMEND_TEXT = "share_commend_text";
	public static final String SHARE_COUPON_SMS = "share_coupon_sms";
	/** Entry pages of the activity, invite and points-mall web screens. */
	public static final String URL_ACTIVE_ENTER = "url_active_enter";
	public static final String URL_INVITE_ENTER = "url_invite_enter";
	public static final String URL_POINT_MALL_ENTER = "url_point_mall_enter";
	/** The service phone number. */
	public static final String CONTACT_US = "contact_us";
	/** The user agreement page. */
	public static final String DI_AGREENMENT = "di_agreenment";
}
