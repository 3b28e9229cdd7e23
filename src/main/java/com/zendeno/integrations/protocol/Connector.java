package com.zendeno.integrations.protocol;

import java.io.IOException;
import java.net.ServerSocket;

public class Connector {
    /**
     * A local TCP port that is free now, or -1 when none can be had.
     */
    public static int findUnusedPort() {
        try {
            ServerSocket socket = new ServerSocket(0);
            int port = socket.getLocalPort();
            socket.close();
            return port;
        } catch (IOException e) {
            return -1;
        }
    }
}
