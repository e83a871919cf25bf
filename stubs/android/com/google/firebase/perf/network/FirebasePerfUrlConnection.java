/*
 * Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection (com.google.firebase:firebase-perf).
 * The served firebase-perf needs firebase-config, which no registry here serves, so it can't run.
 * This stand-in records no network metrics: it hands the connection back unchanged.
 */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return (URLConnection) connection;
    }
}
