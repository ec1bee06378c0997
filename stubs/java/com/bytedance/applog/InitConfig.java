package com.bytedance.applog;

/**
 * Stand-in for the AppLog (Ocean Engine) analytics start-up settings.
 */
public class InitConfig {
    private final String appId;
    private final String channel;
    private boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public String getAid() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isPlayEnable() {
        return enablePlay;
    }
}
