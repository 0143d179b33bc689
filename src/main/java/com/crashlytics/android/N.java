/*
 * Keeps an object of type v with a date, thread and throwable, and when call runs passes all four
 * to a static method of v, always returning null.
 */
package com.crashlytics.android;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Callable;

final class N implements Callable
{

    public final Object call()
        throws IOException
    {
        v.access$3800(d, a, b, c);
        return null;
    }

    private v d;
    private Date a;
    private Thread b;
    private Throwable c;

    N(v controller, Date date, Thread thread, Throwable throwable)
    {
        d = controller;
        a = date;
        b = thread;
        c = throwable;
    }
}
