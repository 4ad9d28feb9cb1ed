/*
 * Holds one mutable, app-wide debug flag, off by default.
 */
package com.dornetia.mojodroid.sg;

public class Consts {
	// 调试开关：打开后读取外部存储的 command 文件并输出调试日志
	public static boolean DEBUG = false;
}
