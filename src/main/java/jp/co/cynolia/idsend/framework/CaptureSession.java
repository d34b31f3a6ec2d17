/*
 * Holds one capture's state, message, result code, preview rectangle and list of IdSendBase
 * images, whose raw bytes are read by index; setState and setResultCode declare IdSendException.
 */
package jp.co.cynolia.idsend.framework;

import android.graphics.Rect;

import java.util.ArrayList;

import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBase;

public interface CaptureSession {
        /**
         * States run 0 to 3: idle, capturing, done, error.
         */
        int stateIdle = 0;
        int stateCapturing = 1;
        int stateDone = 2;
        int stateError = 3;

        void setState(int state) throws IdSendException;

        int getState();

        String getMessage();

        void setMessage(String message);

        void setResultCode(int resultCode) throws IdSendException;

        Rect getPreviewRect();

        void setPreviewRect(Rect rect);

        byte[] getImageData(int index);

        void setImages(ArrayList<IdSendBase> images);

        ArrayList<IdSendBase> getImages();

        int getImageCount();
}
