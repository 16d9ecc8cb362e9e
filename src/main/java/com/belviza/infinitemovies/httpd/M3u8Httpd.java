package com.belviza.infinitemovies.httpd;

import com.belviza.infinitemovies.utils.DeviceUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * Local proxy for downloaded m3u8 videos: serves the files of the download folders (each named
 * DeviceUtils2.getMoviesPath(), on a storage volume) over HTTP on 127.0.0.1, the request path
 * being the file's absolute path, so the player reads a playlist and its segments as a stream.
 */
public class M3u8Httpd {

    private final int mPort;
    private ServerSocket mServerSocket;
    private Thread mThread;

    public M3u8Httpd(int port) {
        mPort = port;
    }

    public synchronized void start() throws IOException {
        mServerSocket = new ServerSocket(mPort, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket serverSocket = mServerSocket;
        mThread = new Thread("M3u8Httpd") {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        };
        mThread.start();
    }

    public synchronized boolean isAlive() {
        return mServerSocket != null && !mServerSocket.isClosed() && mThread != null && mThread.isAlive();
    }

    public synchronized void stop() {
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mServerSocket = null;
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            File file = parts.length < 2 ? null : new File(URLDecoder.decode(parts[1].split("\\?")[0], "UTF-8")).getCanonicalFile();
            if (file == null || !file.isFile() || !inDownloadFolder(file)) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
            } else {
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + mimeType(file.getName()) + "\r\nContent-Length: "
                        + file.length() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                if (!"HEAD".equals(parts[0])) {
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                }
            }
            out.flush();
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean inDownloadFolder(File file) {
        for (File dir = file.getParentFile(); dir != null; dir = dir.getParentFile()) {
            if (DeviceUtils2.getMoviesPath().equals(dir.getName())) {
                return true;
            }
        }
        return false;
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        } else if (lower.endsWith(".ts")) {
            return "video/mp2t";
        }
        return "application/octet-stream";
    }
}
