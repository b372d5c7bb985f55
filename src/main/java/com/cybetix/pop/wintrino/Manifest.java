/*
 * Holds the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.cybetix.pop.wintrino;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cybetix.pop.wintrino.permission.C2D_MESSAGE";
    }
}
