/*
 * Declares one permission name string constant, GrillSimulator.
 */
package com.cynofen.android.grillsimulator;

public final class Manifest {
    public static final class permission {
        public static final String GrillSimulator=
                "GrillSimulator";
    }
}
