/*
 * Keeps the role-data string the game passes in one static field and returns it unchanged.
 */
package com.quamevo.zcsdk.core;

public class SDKApi {
    private static String gameRoleData;

    /** 游戏传入的角色信息 */
    public static void setGameRoleData(String data) {
        gameRoleData = data;
    }

    public static String getGameRoleData() {
        return gameRoleData;
    }
}
