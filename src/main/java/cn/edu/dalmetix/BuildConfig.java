package cn.edu.dalmetix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
