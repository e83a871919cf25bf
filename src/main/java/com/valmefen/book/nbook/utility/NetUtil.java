/*
 * Sends a form-encoded HTTP request with an AI parameter appended and returns the response stream.
 * The connection is kept in a static field so closeConnection can disconnect it after the caller
 * has read the body. Any failure is printed and rethrown as a plain Exception carrying
 * ERR_NETWORK.
 */
package com.valmefen.book.nbook.utility;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {
    private static final int IO_BUFFER_SIZE = 4096;  // 버퍼크기

    /**
     * Connect and read timeouts in milliseconds, so a stalled request fails instead of waiting forever.
     */
    private static final int REQUEST_TIME_OUT = 10000;
    private static final int REQUEST_READ_TIME_OUT = 30000;

    public static final String ERR_NETWORK = "\ub124\ud2b8\uc6cd \uc5f0\uacb0\uc774 \uc6d0\ud65c\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.";

    /**
     * Shared by httpRequest and closeConnection; each request replaces it, so closeConnection acts
     * on the most recent one.
     */
    static HttpURLConnection httpConnection;

    /**
     * Copies in IO_BUFFER_SIZE chunks until read returns -1, writing only the bytes actually read;
     * neither stream is closed.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    public static  InputStream httpRequest(String reqType, String reqURL, String reqParam, String ai) throws Exception {
        InputStream is = null;

        try {

            // Wrapping through Firebase Performance records the request's timing and status.
            httpConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(reqURL).openConnection());
            httpConnection.setConnectTimeout(REQUEST_TIME_OUT);
            httpConnection.setReadTimeout(REQUEST_READ_TIME_OUT);
            httpConnection.setDefaultUseCaches(false);
            httpConnection.setDoInput(true);
            httpConnection.setDoOutput(true);
            httpConnection.setRequestMethod(reqType);

            httpConnection.setRequestProperty("content-type", "application/x-www-form-urlencoded");

            httpConnection.connect();

            // The form body is encoded as EUC-KR.
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(httpConnection.getOutputStream(),"EUC-KR"));

            // For ai "x": an empty reqParam gives "AI=x&", and "a=1" gives "a=1&AI=x&". reqParam
            // must be non-null.
            if (reqParam.equals("") == true) {
                pw.write(reqParam + "AI=" + ai + "&");
            } else {
                pw.write(reqParam + "&AI=" + ai + "&");
            }

            // The body is flushed before getInputStream, which sends the request and waits for the
            // reply; an error status (400 or above) makes it throw, ending in ERR_NETWORK.
            pw.flush();

            is = httpConnection.getInputStream();

        } catch (Exception e) {

            e.printStackTrace();

            // The caller sees only the ERR_NETWORK message; the underlying exception goes to the
            // printed stack trace.
            throw new Exception(ERR_NETWORK);
        }

        return is;
    }

    /**
     * Call after the returned stream has been fully read.
     */
    public static void closeConnection() {
        httpConnection.disconnect();
    }
}
