// Stand-in for the maker's library com.nooice.library: string checks.
package com.nooice.library.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
