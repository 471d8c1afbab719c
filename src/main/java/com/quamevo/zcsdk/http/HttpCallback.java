/*
 * Abstract callback that receives an HTTP response body or a failure message.
 */
package com.quamevo.zcsdk.http;

/**
 * Http回调类
 *
 */
public abstract class HttpCallback {
	
	public abstract void onSuccess(String result);
	
	public abstract void onFailure(String msg); 
}
