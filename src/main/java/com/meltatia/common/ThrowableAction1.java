/*
 * A one-argument action that, unlike Consumer, may throw checked exceptions.
 */
package com.meltatia.common;

public interface ThrowableAction1<T> {
	void apply(T value) throws Exception;
}
