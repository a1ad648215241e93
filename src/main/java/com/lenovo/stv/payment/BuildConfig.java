package com.lenovo.stv.payment;

/**
 * Build constants of the payment module.
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
