// Stand-in for ReYun tracking's settings (not the real analytics SDK).
package com.reyun.tracking.common;

public class ReYunConst {
    public static boolean DebugMode;
}
