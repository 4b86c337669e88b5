/*
 * Writes to the Android log under one fixed tag. info and debug format their message with
 * String.format in Locale.US only when arguments are given. error logs a plain message, or a
 * throwable with its stack trace.
 */
package com.anchorfree.vpnsdk.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Writes to the Android log under one tag; messages are formatted with String.format.
 */
public final class Logger {

    @NonNull
    private final String tag;

    private Logger(@NonNull String tag) {
        this.tag = tag;
    }

    @NonNull
    public static Logger create(@NonNull String tag) {
        // Each call builds a new instance; nothing is cached.
        return new Logger(tag);
    }

    public void info(@NonNull String format, @NonNull Object... args) {
        Log.i(tag, format(format, args));
    }

    public void debug(@NonNull String format, @NonNull Object... args) {
        Log.d(tag, format(format, args));
    }

    public void error(@NonNull String message) {
        Log.e(tag, message);
    }

    public void error(@NonNull Throwable throwable) {
        // String.valueOf turns a null message into the text "null", and the stack trace goes with
        // the throwable.
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    @NonNull
    private static String format(@NonNull String format, @NonNull Object[] args) {
        // With no arguments the text is used as is, so debug("100%") logs "100%" instead of
        // failing in String.format. Locale.US keeps the decimal point: %.1f of 1.5 gives "1.5".
        return args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}
