package com.zalrarex.angelclub.others;

import android.content.Context;
import android.view.View;

/**
 * An empty full-size view added with addContentView. When the window is resized for the soft
 * keyboard its height shrinks, and when the keyboard goes it grows back; each change calls the
 * matching listener. A change of width (rotation) is not taken as the keyboard.
 */
public class SoftKeyboardDectectorView extends View {

    private boolean mShownKeyboard;
    private OnShownKeyboardListener mOnShownSoftKeyboard;
    private OnHiddenKeyboardListener mOnHiddenSoftKeyboard;

    public SoftKeyboardDectectorView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 첫 배치(oldh == 0)와 가로/세로 전환(너비 변경)은 키보드가 아니다.
        if (oldw == 0 || oldh == 0 || w != oldw) {
            return;
        }

        if (h < oldh) {
            // 높이가 줄어듦 => 키보드 올라옴
            if (!mShownKeyboard) {
                mShownKeyboard = true;
                if (mOnShownSoftKeyboard != null) {
                    mOnShownSoftKeyboard.onShowSoftKeyboard();
                }
            }
        } else if (h > oldh) {
            // 높이가 늘어남 => 키보드 내려감
            if (mShownKeyboard) {
                mShownKeyboard = false;
                if (mOnHiddenSoftKeyboard != null) {
                    mOnHiddenSoftKeyboard.onHiddenSoftKeyboard();
                }
            }
        }
    }

    public void setOnShownKeyboard(OnShownKeyboardListener listener) {
        mOnShownSoftKeyboard = listener;
    }

    public void setOnHiddenKeyboard(OnHiddenKeyboardListener listener) {
        mOnHiddenSoftKeyboard = listener;
    }

    public interface OnShownKeyboardListener {
        void onShowSoftKeyboard();
    }

    public interface OnHiddenKeyboardListener {
        void onHiddenSoftKeyboard();
    }
}
