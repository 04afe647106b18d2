/*
 * Returns the top-bar drawable, which is R.drawable.xsc_top on every branch whatever
 * PROJECT_TARGET holds.
 */
package com.melrerex.xiaoshengchu.util;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.define.Define;

public class UITools {
	public static int getTopbar(){
		int resId = R.drawable.xsc_top;
		if(Define.PROJECT_TARGET.equals(Define.XIAOSHENGCHU)){
			return R.drawable.xsc_top;
		}else if(Define.PROJECT_TARGET.equals(Define.ZHONGKAO)){
			
		}
		
		return resId;
	}
}
