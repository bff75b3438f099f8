package com.evsanor.pressreader.android.server.images;

import java.net.ServerSocket;

/** The image server of a web article flow on this device; its socket is open while the flow serves images. */
public class LocalImageServer implements ImageServer {
    public ServerSocket serverSocket;
}
