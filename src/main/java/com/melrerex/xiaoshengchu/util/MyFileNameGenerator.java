/*
 * Names image-loader disk-cache files by passing the image URI to Define.getNameForUrl, logging
 * each URI at debug level first.
 */
package com.melrerex.xiaoshengchu.util;

import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public class MyFileNameGenerator implements FileNameGenerator {

	  @Override
	  public String generate(String imageUri) {
		Logger.getLogger().d("NameGenerator"+imageUri);
	    
	    return Define.getNameForUrl(imageUri);
	  }
	}
