/*
 * Byte-array form of Encoder; implementers must supply both encode overloads.
 */
package com.zenrarel.module.common.codec;

/**
 * 字节流编码接口
 * 
 */
public interface ByteEncoder extends Encoder {

	byte[] encode(byte[] bytes) throws EncodeException;
}
