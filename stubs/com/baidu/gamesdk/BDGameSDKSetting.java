package com.baidu.gamesdk;

/**
 * Stand-in for the Baidu game SDK's settings. There is no Baidu server here to hand them to, so the
 * setters keep nothing.
 */
public class BDGameSDKSetting {
    public enum Domain { RELEASE }

    public enum Orientation { LANDSCAPE }

    public void setAppID(int appId) {
    }

    public void setAppKey(String appKey) {
    }

    public void setDomain(Domain domain) {
    }

    public void setOrientation(Orientation orientation) {
    }
}
