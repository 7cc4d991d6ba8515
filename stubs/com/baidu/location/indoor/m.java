// Stand-in for the Baidu location SDK's dead-reckoning engine (com.baidu.location.indoor.m): the
// listener interface that i implements, and d(), the engine's clock for history entries.
package com.baidu.location.indoor;

public class m {
    public interface a {
        void a(double north, double east, double alt, long timestamp);
    }

    long d() {
        return System.currentTimeMillis();
    }
}
