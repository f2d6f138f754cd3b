/*
 * A one-argument function returning R; the tests use it as a view filter.
 */
package com.pritatec.sdk.utils;

/**
 * 单参数回调
 */
public interface Callback1<R, T> {

	R call(T t);
}
