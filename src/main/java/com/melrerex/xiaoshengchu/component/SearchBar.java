package com.melrerex.xiaoshengchu.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A keyword box with 搜索 and 取消. Focusing the box begins a search, 搜索 or the keyboard's
 * search key runs it, 取消 leaves it; stopSearch leaves it from code.
 */
public class SearchBar extends LinearLayout {

	public interface SearchBarCallback {
		void doSearch(String keyword);

		void cancelSearch();

		void beginSearch();

		void stopSearch();
	}

	private final EditText edSearch;
	private final Button cancelBt;
	private SearchBarCallback callback;
	private boolean searching;

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The bar takes the focus itself, so the box is not focused (and no search begun) on start.
		setFocusable(true);
		setFocusableInTouchMode(true);
		edSearch = new EditText(context);
		edSearch.setSingleLine(true);
		edSearch.setHint("搜索");
		edSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		addView(edSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button searchBt = new Button(context);
		searchBt.setText("搜索");
		addView(searchBt);
		cancelBt = new Button(context);
		cancelBt.setText("取消");
		cancelBt.setVisibility(View.GONE);
		addView(cancelBt);

		edSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !searching) {
					searching = true;
					cancelBt.setVisibility(View.VISIBLE);
					if (callback != null) {
						callback.beginSearch();
					}
				}
			}
		});
		edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search();
				return true;
			}
		});
		searchBt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				search();
			}
		});
		cancelBt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				removeSearch();
				if (callback != null) {
					callback.cancelSearch();
				}
			}
		});
	}

	public void setCallBack(SearchBarCallback callback) {
		this.callback = callback;
	}

	public EditText getEdSearch() {
		return edSearch;
	}

	/** Leaves the search from code: empties the box and tells the callback's stopSearch. */
	public void stopSearch() {
		removeSearch();
		if (callback != null) {
			callback.stopSearch();
		}
	}

	/** Empties the box and leaves the search without telling the callback. */
	public void removeSearch() {
		searching = false;
		edSearch.setText("");
		cancelBt.setVisibility(View.GONE);
		hideInput();
		requestFocus();
	}

	private void search() {
		hideInput();
		if (callback != null) {
			callback.doSearch(edSearch.getText().toString().trim());
		}
	}

	private void hideInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
	}
}
