/*
 * Lists the stages of a face capture, from INIT through RET.
 */
package com.aliyun.aliyunface;

public enum FaceCaptureState {
    INIT, FACE_CAPTURING, PAUSE, FACE_CAPTURING_DARK, FACE_CAPTURED,
    FACE_COMPLETED, UPLOADING, UPLOADED, FAILED, PHOTINUS, RET;
    
}
