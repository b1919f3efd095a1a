package com.fr.stable;

public class StableUtils {

    public static String pathJoin(String... parts) {
        return CommonUtils.pathJoin(parts);
    }
}
