/*
 * Keeps one custom permission name as a constant for code to reference.
 */
package com.tormetro.futuer_text;

public final class Manifest {
    public static final class permission {
        /**
         * 这个权限用于进行网络定位
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE" ;
    };
}
