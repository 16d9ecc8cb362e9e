/*
 * Classifies the device CPU once, at class load, into one of six ABI names from Build.CPU_ABI and
 * CPU_ABI2, then exposes the result; isArm32 is true only for plain 32-bit arm.
 */
package com.letv.pp.utils;

import android.os.Build;

public class CpuUtils {

	private static final String TAG = "CpuUtils";

	public static final String CPU_ABI_ARM32 = "arm";
	public static final String CPU_ABI_ARM64 = "arm64";
	public static final String CPU_ABI_MIPS32 = "mips";
	public static final String CPU_ABI_MIPS64 = "mips64";
	public static final String CPU_ABI_X86_32 = "x86";
	public static final String CPU_ABI_X86_64 = "x86_64";

	/**
	 * Set by the static initializer on every branch, so it is never null after class load.
	 */
	private static String sCpuAbi;

	static {
		initCpuAbi();
	}

	@SuppressWarnings("deprecation")
	private static void initCpuAbi() {
		String cpuAbi = Build.CPU_ABI;
		String cpuAbi2 = Build.CPU_ABI2;
		LogTool.i(TAG, "initCpuAbi. CPU_ABI(%s), CPU_ABI2(%s)", cpuAbi, cpuAbi2);

		if (StringUtils.isEmpty(cpuAbi)) {
			sCpuAbi = CPU_ABI_ARM32;
		} else if (cpuAbi.startsWith("mips")) {
			sCpuAbi = cpuAbi.contains("64") ? CPU_ABI_MIPS64 : CPU_ABI_MIPS32;
		} else if (cpuAbi.startsWith("x86")) {
			// x86 devices with an arm secondary ABI are treated as arm
			if (StringUtils.isEmpty(cpuAbi2) || !cpuAbi2.startsWith("arm")) {
				sCpuAbi = cpuAbi.contains("64") ? CPU_ABI_X86_64 : CPU_ABI_X86_32;
			} else {
				sCpuAbi = cpuAbi.contains("64") ? CPU_ABI_ARM64 : CPU_ABI_ARM32;
			}
		} else {
			// Any primary ABI other than mips or x86 counts as arm: "armeabi-v7a" becomes arm,
			// while "arm64-v8a" contains 64 and becomes arm64.
			sCpuAbi = cpuAbi.contains("64") ? CPU_ABI_ARM64 : CPU_ABI_ARM32;
		}
	}

	public static String getCpuAbi() {
		return sCpuAbi;
	}

	public static boolean isArm32() {
		return CPU_ABI_ARM32.equals(sCpuAbi);
	}

}
