/*
 * Tracks a one-shot city report in the "mark_address_city" preferences using a status that only
 * moves forward from NOT_MARK to CAN_SEND to HAD_SEND. markAddress stores an address and opens the
 * report, sendCityAndIp sends it as the analytics event "mark_first", and canMark reports whether
 * the first step is still open. Each transition happens at most once, so the calls only have an
 * effect in that order.
 */
package com.melrerex.xiaoshengchu.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrerex.xiaoshengchu.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SendEvent {
	private static final String ADDRESS_CITY_PRE = "mark_address_city";
	private static final String MARK_ADDRESS = "address";
	private static final String MARK_STATUS = "status";
	
	private static final int NOT_MARK = 0;
	private static final int CAN_SEND = 1;
	private static final int HAD_SEND = 2;
	
	/**
	 * Returns true only when an address was waiting with status CAN_SEND. The address is cleared
	 * and status set to HAD_SEND in a synchronous commit, so a second call returns false and sends
	 * nothing.
	 */
	public static boolean sendCityAndIp(Context mContext){
		boolean needSendCityAndIp = true;
		
		SharedPreferences sp = mContext.getSharedPreferences(ADDRESS_CITY_PRE, Context.MODE_PRIVATE);
		String cityStr = sp.getString(MARK_ADDRESS, null);
		int status = sp.getInt(MARK_STATUS, NOT_MARK);
		Map<String, String> categoryMap = new HashMap<String, String>();
		if(status == CAN_SEND){
			categoryMap.put("city_info", cityStr);
			MobclickAgent.onEvent(mContext, "mark_first", categoryMap);
			Logger.getLogger().e("mark_first:"+cityStr);
			
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(MARK_ADDRESS, null);
			editor.putInt(MARK_STATUS, HAD_SEND);
			editor.commit();
			
		}else{
			needSendCityAndIp = false;
		}
		
		return needSendCityAndIp;
	}
	
	/**
	 * Only the first call stores anything; once status has left NOT_MARK, later addresses are
	 * ignored and false is returned.
	 */
	public static boolean markAddress(Context context, String addressStr){
		boolean needMark = true;
		
		SharedPreferences sp = context.getSharedPreferences(ADDRESS_CITY_PRE, Context.MODE_PRIVATE);
		int status = sp.getInt(MARK_STATUS, NOT_MARK);
		if(status == NOT_MARK){
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(MARK_ADDRESS, addressStr);
			editor.putInt(MARK_STATUS, CAN_SEND);
			editor.commit();
		}else{
			needMark = false;
		}
		
		return needMark;
	}
	public static boolean canMark(Context context){
		SharedPreferences sp = context.getSharedPreferences(ADDRESS_CITY_PRE, Context.MODE_PRIVATE);
		int status = sp.getInt(MARK_STATUS, NOT_MARK);
		Logger.getLogger().e("status:"+(status == NOT_MARK));
		return status == NOT_MARK;
	}
	
	
}
