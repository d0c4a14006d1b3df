package com.velvario.crazymoto.googleplay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
