/*
 * Checked exception declared by both decode methods, carrying only a message.
 */
package com.zenrarel.module.common.codec;

/**
 * 解码异常
 * 
 */
public class DecodeException extends Exception {
	private static final long serialVersionUID = -8524444543640582985L;

	public DecodeException(String pMessage) {
		super(pMessage);
	}
}
