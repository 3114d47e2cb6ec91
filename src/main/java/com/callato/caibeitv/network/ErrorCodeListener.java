/*
 * Listener for errors, carried as an ErrorCode value that holds an optional connection id, a
 * numeric code and a message, with a printable form for logging.
 */
package com.callato.caibeitv.network;

public interface ErrorCodeListener {

    void onErrorCodeListener(ErrorCode errorCode);

    class ErrorCode {
        public static final int DEFAULT_ERROR_CODE = 259;

        public int connectionId;
        /**
         * Starts at -1 so that an ErrorCode made with the no-argument constructor can be told
         * apart from one given a real code.
         */
        public int errorCode = -1;
        public String msg;

        @Override
        public String toString() {
            return "ErrorCode [connectionId=" + connectionId + ", errorCode="
                    + errorCode + ", msg=" + msg + "]";
        }

        /**
         * Leaves connectionId at 0, errorCode at -1 and msg null; callers fill the public fields
         * afterwards.
         */
        public ErrorCode() {

        }

        public ErrorCode(int errorCode, String msg) {
            super();
            this.errorCode = errorCode;
            this.msg = msg;
        }

        public ErrorCode(int connectionId, int errorCode, String msg) {
            super();
            this.connectionId = connectionId;
            this.errorCode = errorCode;
            this.msg = msg;
        }

    }
}
