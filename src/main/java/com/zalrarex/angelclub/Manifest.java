/*
 * Holds the permission name for C2D messages as a string constant.
 */
package com.zalrarex.angelclub;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalrarex.angelclub.permission.C2D_MESSAGE";
    }
}
