/*
 * Stand-in for OkSocket's IConnectionManager: one TCP connection. Java, because callers use
 * isConnect both as a call and as a property.
 */
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {
    OkSocketOptions getOption();

    void option(OkSocketOptions options);

    void registerReceiver(SocketActionAdapter receiver);

    /** Dials on a background thread; the receivers hear the outcome. */
    void connect();

    void disconnect();

    boolean isConnect();

    /** Queues the bytes while the connection is up or being opened; otherwise drops them. */
    void send(ISendable sendable);
}
