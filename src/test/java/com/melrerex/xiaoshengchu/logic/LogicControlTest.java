/*
 * Checks that LogicControl stores a User that getUserWithId then finds by mobile or by email, and
 * that saving a fresh empty User afterwards leaves no user under that mobile.
 */
package com.melrerex.xiaoshengchu.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrerex.xiaoshengchu.model.User;

import com.melrerex.xiaoshengchu.AppTestBase;

import org.junit.Test;

public class LogicControlTest extends AppTestBase {

	@Test
	public void storesTheUserAndFindsItByMobileOrEmail() {
		User user = new User();
		user.setMobile("13800000001");
		user.setEmail("a@b.cn");
		user.setNickname("小明");
		LogicControl.inserOrUpdateUser(user);

		assertEquals("小明", LogicControl.getUserWithId("13800000001").get(0).getNickname());
		assertEquals("小明", LogicControl.getUserWithId("a@b.cn").get(0).getNickname());

		LogicControl.inserOrUpdateUser(new User());
		// The earlier record is no longer returned for its mobile.
		assertTrue(LogicControl.getUserWithId("13800000001").isEmpty());
	}
}
