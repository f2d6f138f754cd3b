/*
 * Interface whose one method receives an ad's AdResult.
 */
package com.pritatec.sdk;

/**
 * 广告结果回调
 */
public interface AdCallback {

	void result(AdResult result);
}
