package com.zenrarel.module.common.codec;

/**
 * 编码接口
 * 
 */
public interface Encoder {
	/**
	 * 编码
	 */
	Object encode(Object obj) throws EncodeException;
}
