/*
 * Checked exception declared by both encode methods, carrying only a message.
 */
package com.zenrarel.module.common.codec;

/**
 * 编码异常
 * 
 */
public class EncodeException extends Exception {
	private static final long serialVersionUID = 639276068312354225L;

	public EncodeException(String pMessage) {
		super(pMessage);
	}
}
