package com.melrerex.xiaoshengchu.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.logger.Logger;

import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Finds the device's own IP address (the local address of its route to the app's server; no
 * packet is sent), marks it through SendEvent.markAddress, then posts message 0 to the handler.
 * No address (no network) marks nothing, so a later start tries again.
 */
public class GetIPTask extends AsyncTask<Handler, Void, Void> {
	private Context context;

	public GetIPTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Handler... params) {
		String address = null;
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.connect(InetAddress.getByName(Uri.parse(Define.SERVER_URL).getHost()), 80);
			InetAddress local = socket.getLocalAddress();
			if (local != null && !local.isAnyLocalAddress()) {
				address = local.getHostAddress();
			}
		} catch (Exception e) {
			Logger.getLogger().e("GetIPTask:" + e);
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		if (address != null) {
			SendEvent.markAddress(context, address);
		}
		params[0].sendEmptyMessage(0);
		return null;
	}
}
