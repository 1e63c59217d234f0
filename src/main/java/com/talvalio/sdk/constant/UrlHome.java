package com.talvalio.sdk.constant;

/**
 * Endpoints for the SDK's requests. They all share one host and the v1 path prefix.
 */
public class UrlHome {
	
	public final static String UPLOAD_URL = "https://api.dev.sdk-host.example/v1/game/role";
	public final static String CTEATE_ORDER_URL = "https://api.dev.sdk-host.example/v1/game/create_order";
	public final static String ACTIVE_REPORT="https://api.dev.sdk-host.example/v1/statistics/activation.html";
	public final static String BUG_REPORT="https://api.dev.sdk-host.example/v1/statistics/exception.html\n";
	public static final String LOGIN_URL = "https://api.dev.sdk-host.example/v1/user/login";

}
