// Stand-in for MuPDF's MuPDFReaderView: a ReaderView whose every tap is reported through onHit
// (with Hit.Nothing, as the stand-in pages hold no links or widgets) and then onTapMainDocArea.
package com.artifex.mupdfdemo;

import android.content.Context;

public class MuPDFReaderView extends ReaderView {
	public MuPDFReaderView(Context context) {
		super(context);
	}

	@Override
	protected void onSingleTap() {
		onHit(Hit.Nothing);
		super.onSingleTap();
	}

	protected void onHit(Hit item) {
	}
}
