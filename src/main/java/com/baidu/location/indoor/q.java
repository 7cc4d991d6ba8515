package com.baidu.location.indoor;

/**
 * Starts p's smoothing loop by posting its tick r on p's handler.
 */
class q implements Runnable {

    final p a;

    q(p smoother) {
        a = smoother;
    }

    @Override
    public void run() {
        a.m.post(a.o);
    }
}
