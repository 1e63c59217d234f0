/*
 * Fixes the listener's data type to String, matching the raw body HttpClient passes to onSuccess.
 */
package com.talvalio.sdk.net;

public abstract class Response extends BaseRequestListener<String>{
}
