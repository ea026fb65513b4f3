package com.torderel.dtsh5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name string; must match the custom permission declared in the app manifest.
     */
    public static final class permission {
        public static final String h5androidol="getui.permission.GetuiService.com.jiguang.h5androidol";
    }
}
