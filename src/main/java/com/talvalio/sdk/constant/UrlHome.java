package com.talvalio.sdk.constant;

/**
 * Endpoints for the SDK's requests. They all share one host, the setting
 * sdk.host, and the v1 path prefix.
 */
public class UrlHome {
	
	private final static String HOST = System.getProperty("sdk.host", "https://api.dev.sdk-host.example");

	public final static String UPLOAD_URL = HOST + "/v1/game/role";
	public final static String CTEATE_ORDER_URL = HOST + "/v1/game/create_order";
	public final static String ACTIVE_REPORT=HOST + "/v1/statistics/activation.html";
	public final static String BUG_REPORT=HOST + "/v1/statistics/exception.html\n";
	public static final String LOGIN_URL = HOST + "/v1/user/login";

}
