/*
 * Holds the permission name string as a constant for code that refers to it.
 */
package com.renverix.qionghai;

/**
 * Manifest
 */
public final class Manifest {
    public static final class permission{
        public static final String JPUSH_MESSAGE = "com.renverix.qionghai.permission.JPUSH_MESSAGE";
    }
}
