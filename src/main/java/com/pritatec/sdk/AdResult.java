/*
 * The outcomes an ad can report through AdCallback.result.
 */
package com.pritatec.sdk;

/**
 * 广告结果
 */
public enum AdResult {
	OPEN, CLICK, CLOSE, COMPLETE, ERROR, UNDEFINED
}
