/*
 * Uniform random long in the inclusive range from min to max.
 */
package com.pelvilor.utils;

public class RandomUtil {

    // 生成大于或等于min 小于或等于max之间的随机数
    public static long randomLong(long min, long max) {
        return (long) (min + (Math.random() * (max - min + 1)));
    }


}
