/*
 * Compares version strings numerically, part by part. parseVersion fills a three-slot array from
 * the leading numeric prefix and leaves missing parts zero. compareVersions returns the first
 * nonzero difference between the two arrays, so its sign tells which version is newer.
 */
package com.belviza.infinitemovies.utils;

//版本比对
public class VersionComparator {    
        /**
         * Accepts one to three dot-separated numbers, e.g. "3", "3.1", "3.1.4", and compares them;
         * what follows them, such as a fourth part or a "-beta" suffix, is not compared.
         */
        private final static String VERSION_PATTERN="\\d+(\\.\\d+){0,2}";      // xx.xx.xx
        private final static int VERSION_PARTS=3;                               // 版本号部分数

        public static boolean isValidVersion(String version){
            return version != null && version.matches(VERSION_PATTERN + ".*");
        }
        public static int[] parseVersion(String version){
            if(!isValidVersion(version)) throw new IllegalArgumentException();
            int[] nums = new int[VERSION_PARTS];
            // Keeps only the matched prefix, so "2.10-rc" becomes [2,10,0]; a part beyond int
            // range makes parseInt throw NumberFormatException.
            String[] parts = version.replaceFirst("(" + VERSION_PATTERN + ").*", "$1").split("\\.");
            for(int i=0;i<parts.length;i++)
                nums[i] = Integer.parseInt(parts[i]);
            return nums;
        } 

        public static int compareVersions(String version1,String version2){
            if(!isValidVersion(version1) || !isValidVersion(version2))
                    throw new IllegalArgumentException();
            int delta = 0;
            int[] nums1 = parseVersion(version1);
            int[] nums2 = parseVersion(version2);
            // Example: "2.10" against "2.9" gives [2,10,0] and [2,9,0]; index 1 differs, returning
            // 1, so 2.10 counts as newer.
            for (int i = 0; i < VERSION_PARTS; i++) {
                    if (nums1[i] != nums2[i]) {
                            delta = nums1[i] - nums2[i];
                            break;
                    }
            }            
            return delta;
        }
}
