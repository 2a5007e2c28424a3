/*
 * Byte-array form of Decoder; implementers must supply both decode overloads.
 */
package com.zenrarel.module.common.codec;

/**
 * 字节流解码接口
 * 
 */
public interface ByteDecoder extends Decoder {

	byte[] decode(byte[] bytes) throws DecodeException;
}
