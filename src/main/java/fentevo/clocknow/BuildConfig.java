package fentevo.clocknow;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
