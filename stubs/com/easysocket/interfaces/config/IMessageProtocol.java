/*
 * Stand-in for EasySocket's IMessageProtocol: how the reader cuts the stream into frames, a header
 * of getHeaderLength() bytes, then getBodyLength(header) body bytes (a negative length refuses the
 * header and ends the connection). Java, because callers read getHeaderLength() as the property
 * headerLength.
 */
package com.easysocket.interfaces.config;

import java.nio.ByteOrder;

public interface IMessageProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
