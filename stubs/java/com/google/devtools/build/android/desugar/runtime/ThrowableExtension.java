/*
 * Stand-in for the desugar runtime's ThrowableExtension (added by Android's desugaring tool): prints the
 * stack trace, as Throwable.printStackTrace does.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
