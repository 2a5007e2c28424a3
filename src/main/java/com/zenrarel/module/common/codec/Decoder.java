package com.zenrarel.module.common.codec;

/**
 * 解码接口
 * 
 */
public interface Decoder {
	/**
	 * 解码
	 */
	Object decode(Object obj) throws DecodeException;
}
