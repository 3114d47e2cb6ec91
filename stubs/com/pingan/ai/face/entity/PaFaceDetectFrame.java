// Stand-in for the Pingan face SDK's PaFaceDetectFrame (one camera frame, NV21): data, size and
// orientation, with the SDK's own field spellings.
package com.pingan.ai.face.entity;

public class PaFaceDetectFrame {

    public byte[] frame;
    public int frmaeWidth;
    public int frameHeight;
    public int frmaeOri;
}
