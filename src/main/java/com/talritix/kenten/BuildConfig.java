package com.talritix.kenten;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
