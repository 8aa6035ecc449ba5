/*
 * Holds the custom permission name as a string constant for code references.
 */
package com.jallatia.cameraeffectsmixer;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.jallatia.cameraeffectsmixer.permission.C2D_MESSAGE";
    }
}
