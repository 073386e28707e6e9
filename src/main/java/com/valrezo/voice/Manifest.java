package com.valrezo.voice;

/** Wrapper class that exposes the Manifest attributes from AndroidManifest.xml. */
public final class Manifest {
    /**
     * Name of the custom permission this app declares in its manifest.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE= "com.valrezo.voice.permission.JPUSH_MESSAGE";
    }
}
