package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Cocos2d-x Lua bridge: there is no Lua here, so each call is logged as
 * "call HANDLE VALUE on THREAD" or "release HANDLE on THREAD" in CALLS, where the example and the
 * tests read it. A handle already released is refused (-1), as the engine's Lua registry no
 * longer holds it.
 */
public class Cocos2dxLuaJavaBridge {
    public static final List<String> CALLS = new ArrayList<>();
    private static final Set<Integer> released = new HashSet<>();

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (released.contains(luaFunctionId)) {
            CALLS.add("refused " + luaFunctionId);
            return -1;
        }
        CALLS.add("call " + luaFunctionId + " " + value + " on " + Thread.currentThread().getName());
        return 0;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        if (!released.add(luaFunctionId)) {
            CALLS.add("refused " + luaFunctionId);
            return -1;
        }
        CALLS.add("release " + luaFunctionId + " on " + Thread.currentThread().getName());
        return 0;
    }
}
