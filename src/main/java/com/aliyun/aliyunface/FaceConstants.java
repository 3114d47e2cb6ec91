/*
 * Holds shared constants for the face capture code: integer action codes, fixed strings for
 * metadata, keys and file names, integer result codes, and a nested group of string verification
 * error codes. There is no logic here. The outer fields are static final primitives or strings, so
 * Java inlines their values into the classes that read them, and a changed value only takes effect
 * there after those classes are recompiled.
 */
package com.aliyun.aliyunface;

public class FaceConstants {
    
    
    
    /**
     * Actions are plain ints rather than an enum, so any int can be passed where one is expected;
     * the defined values are the consecutive integers 1 to 5.
     */
    public static final int ACTION_START = 0x01;
    
    
    public static final int ACTION_STOP = 0x02;
    
    
    public static final int ACTION_PAUSE = 0x03;
    
    
    public static final int ACTION_RESUME = 0x04;
    
    
    public static final int ACTION_FINISH = 0x05;
    
    
    public static final String SDK_VERSION = "1.0.0";
    
    
    public static final String META_VERSION_INFO = "6.5.0:11501568,4";
    
    
    public static final String META_INFO_KEY = "toyger_meta_info";
    
    
    public static final String BID_LOG_KEY_FILE = "bid-log-key-public.key";
    
    
    public static final String PRODUCT_ID = "C321516081430_Android_product";
    
    
    public static final String BUILD_DATE = "20200210";
    
    
    /**
     * The MP4 and zip names below equal this base name plus a dot and MP4_EXTENSION or
     * ZIP_EXTENSION, e.g. toyger_verify_video + . + mp4 gives toyger_verify_video.mp4, but each is
     * its own literal, so a rename must be repeated by hand.
     */
    public static final String VERIFY_VIDEO_NAME = "toyger_verify_video";
    
    
    public static final String VERIFY_VIDEO_MP4_FILE = "toyger_verify_video.mp4";
    
    
    public static final String VERIFY_VIDEO_ZIP_FILE = "toyger_verify_video.zip";
    
    
    public static final String ZIP_EXTENSION = "zip";
    
    
    public static final String MP4_EXTENSION = "mp4";
    
    
    
    /**
     * Codes 900 to 913 are consecutive, and each value equals the number in its constant's name.
     */
    public static final int RESULT_CODE_900 = 900;
    
    
    public static final int RESULT_CODE_901 = 901;
    
    
    public static final int RESULT_CODE_902 = 902;
    
    
    public static final int RESULT_CODE_903 = 903;
    
    
    public static final int RESULT_CODE_904 = 904;
    
    
    public static final int RESULT_CODE_905 = 905;
    
    
    public static final int RESULT_CODE_906 = 906;
    
    
    public static final int RESULT_CODE_907 = 907;
    
    
    public static final int RESULT_CODE_908 = 908;
    
    
    public static final int RESULT_CODE_909 = 909;
    
    
    public static final int RESULT_CODE_910 = 910;
    
    
    public static final int RESULT_CODE_911 = 911;
    
    
    public static final int RESULT_CODE_912 = 912;
    
    
    public static final int RESULT_CODE_913 = 913;
    
    
    /**
     * Success is 0, outside the 900 to 913 range of the numbered result codes.
     */
    public static final int RESULT_SUCCESS = 0;
    
    
    /**
     * These fields are static but not final, so they are not compile-time constants: each read
     * fetches the current value at run time, and an assignment anywhere changes it for every
     * reader.
     */
    public static class VerifyErrorCodes {
        
        public static String VERIFY_ERROR_PREFIX = "VerifyError_";
        
        /**
         * Each code is Z followed by the digits in its field name, and suffixed names such as
         * ERROR_CODE_5115_1 keep the underscore and suffix in the value.
         */
        public static String ERROR_CODE_5112 = "Z5112";
        
        public static String ERROR_CODE_5113 = "Z5113";
        
        public static String ERROR_CODE_5114 = "Z5114";
        
        public static String ERROR_CODE_5115_1 = "Z5115_1";
        
        public static String ERROR_CODE_5115_2 = "Z5115_2";
        
        public static String ERROR_CODE_5115_3 = "Z5115_3";
        
        public static String ERROR_CODE_5115_4 = "Z5115_4";
        
        public static String ERROR_CODE_5115_6 = "Z5115_6";
        
        public static String ERROR_CODE_6001 = "Z6001";
        
        public static String ERROR_CODE_6002 = "Z6002";
        
        public static String ERROR_CODE_6003 = "Z6003";
        
        public static String ERROR_CODE_6004 = "Z6004";
        
        public static String ERROR_CODE_7001 = "Z7001";
        
        public static String ERROR_CODE_7002 = "Z7002";
        
        public static String ERROR_CODE_1000 = "Z1000";
        
        public static String ERROR_CODE_1001 = "Z1001";
        
        public static String ERROR_CODE_1002 = "Z1002";
        
        public static String ERROR_CODE_1003 = "Z1003";
        
        public static String ERROR_CODE_1004 = "Z1004";
        
        public static String ERROR_CODE_1005 = "Z1005";
        
        public static String ERROR_CODE_1006 = "Z1006";
        
        public static String ERROR_CODE_1008 = "Z1008";
        
        public static String ERROR_CODE_1009 = "Z1009";
        
        public static String ERROR_CODE_1011 = "Z1011";
        
        public static String ERROR_CODE_1012 = "Z1012";
        
        public static String ERROR_CODE_1013 = "Z1013";
        
        public static String ERROR_CODE_1018 = "Z1018";
        
        public static String ERROR_CODE_1019 = "Z1019";
        
        public static String ERROR_CODE_1020 = "Z1020";
        
        public static String ERROR_CODE_1021 = "Z1021";
        
        public static String ERROR_CODE_1023 = "Z1023";
        
        public static String ERROR_CODE_1024 = "Z1024";
        
        public static String ERROR_CODE_1025 = "Z1025";
        
        public static String ERROR_CODE_1026 = "Z1026";
        
        public static String ERROR_CODE_1027 = "Z1027";
        
        public static String ERROR_CODE_1028 = "Z1028";
        
        public static String ERROR_CODE_1029 = "Z1029";
        
        public static String ERROR_CODE_1030 = "Z1030";
        
        /**
         * These two sit outside the ascending order above, away from the other 51xx codes at the
         * top.
         */
        public static String ERROR_CODE_5120 = "Z5120";
        
        public static String ERROR_CODE_5110 = "Z5110";

    }
    
    
}
