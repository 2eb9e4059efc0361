/*
 * Supplies one AppVideoConfig, created once in the constructor, as the config that getConfig
 * returns.
 */
package com.fenvaro.videoconfig;

import config.AppVideoConfig;

final class DefaultVideoConfig extends BaseVideoConfig {

    private final VideoConfig config;

    DefaultVideoConfig() {
        config = new AppVideoConfig();
    }

    @Override
    public VideoConfig getConfig() {
        return config;
    }
}
