/*
 * Mirrors TextWatcher's three callbacks, each with an extra int index as its first argument.
 */
package com.dalvera.limited_timer003;

import android.text.Editable;

interface ITextWatcherCallback {
	void beforeTextChanged(int index, CharSequence s, int start, int count,
									int after);

	void onTextChanged(int index, CharSequence s, int start, int before,
									int count);

	void afterTextChanged(int index, Editable s);
}
