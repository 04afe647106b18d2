// Stand-in for MuPDF's MuPDFCore (the app's fork): opens a local PDF file, counts its pages and
// draws them. Android's PdfRenderer does the drawing where the platform has it; where it cannot
// open the file (e.g. under Robolectric, which has no PDF library) the pages are counted from the
// file's page objects and drawn as plain numbered sheets. A file that is no PDF, or has no page,
// fails to open, as in MuPDF.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
	private PdfRenderer renderer;
	private int pageCount;

	public MuPDFCore(Context context, String path) throws Exception {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		String text = new String(data, "ISO-8859-1");
		if (!text.startsWith("%PDF-")) {
			throw new IOException("Cannot open document: " + path);
		}
		try {
			renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
			pageCount = renderer.getPageCount();
		} catch (Throwable t) {
			renderer = null;
			pageCount = countPageObjects(text);
		}
		if (pageCount <= 0) {
			throw new IOException("No pages in document: " + path);
		}
	}

	/** Page objects ("/Type /Page"), else the largest page tree "/Count". */
	private static int countPageObjects(String text) {
		int pages = 0;
		Matcher m = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(text);
		while (m.find()) {
			pages++;
		}
		if (pages == 0) {
			m = Pattern.compile("/Count\\s+(\\d+)").matcher(text);
			while (m.find()) {
				pages = Math.max(pages, Integer.parseInt(m.group(1)));
			}
		}
		return pages;
	}

	public int countPages() {
		return pageCount;
	}

	/** The fork's margin around page bitmaps; the stand-in draws pages without one. */
	public void setBmpPadding(int x, int y) {
	}

	/** Page index drawn to the given width (height keeps the page's proportions). */
	synchronized Bitmap drawPage(int index, int width) {
		if (renderer != null) {
			PdfRenderer.Page page = renderer.openPage(index);
			try {
				int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				return bitmap;
			} finally {
				page.close();
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, width * 297 / 210, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(width / 12f);
		new Canvas(bitmap).drawText((index + 1) + " / " + pageCount, width / 10f, width / 6f, paint);
		return bitmap;
	}

	public synchronized void onDestroy() {
		if (renderer != null) {
			renderer.close();
			renderer = null;
		}
	}
}
