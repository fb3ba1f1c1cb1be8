package com.galvizo.yicai.info.modules;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher
{
	final MSearch search;
	SearchTextWatcher(MSearch mSearch) {
		search = mSearch;
	}

	public final void afterTextChanged(Editable editable) {
		// Reads the field rather than the Editable. Empty input skips searchGoods, so this watcher
		// leaves results untouched.
		String input = search.searchEdit.getText().toString();
		if (input.length() > 0)
			search.searchGoods(input);
	}

	public void beforeTextChanged(CharSequence c, int start, int count, int after) {
		// Noop
	}

	public void onTextChanged(CharSequence c, int start, int before, int count) {
		// Noop
	}
}
