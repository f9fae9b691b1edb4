package com.obdebex.karthusorianna;

/**
 * Build-wide settings.
 */
public final class AppConfig {
    /**
     * Vocal pads start locked until the user rates the app.
     */
    public static final boolean RATE_UNLOCK_DEFAULT = true;
}
