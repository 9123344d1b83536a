package jad.photo.bubble.collage;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
