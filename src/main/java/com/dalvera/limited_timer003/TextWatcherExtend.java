/*
 * Wraps Android's TextWatcher so one ITextWatcherCallback can serve several edit texts, by
 * forwarding each text-change event with the id given at construction.
 */
package com.dalvera.limited_timer003;

import android.text.Editable;
import android.text.TextWatcher;

class TextWatcherExtend implements TextWatcher{
    /**
     * The id is fixed per instance, so each watched field needs its own watcher to be told apart
     * in the callback.
     */
    final int mEditTextId;
    final ITextWatcherCallback mCallback;
    public TextWatcherExtend(int edittextId, ITextWatcherCallback callback) {
        mEditTextId = edittextId;
        mCallback = callback;
    }
    @Override
    public void afterTextChanged(Editable s) {
        mCallback.afterTextChanged(mEditTextId,s);
    }
    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {
        mCallback.beforeTextChanged(mEditTextId,s,start,count,after);
    }
    @Override
    public void onTextChanged(CharSequence s,
                              int start, int before, int count) {
        mCallback.onTextChanged(mEditTextId,s,start,before,count);
    }
}
