package com.raldebex.tv;

public final class BuildConfig {

}
