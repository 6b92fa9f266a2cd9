package cn.ralvirel.gxt.chat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import apiserver.ApiStandInServer;
import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.chat.GXTApplication;

public class ServerApiTest extends AppTestBase {

	@Test
	public void expiredAccessTokenIsRefreshedAndTheCallSucceeds() throws Exception {
		ServerApi.loginWithPassword("13800000001", "123456");
		String expired = GXTApplication.getInstance().getUserToken().token;
		ApiStandInServer.expireTokens(false);
		assertEquals("13800000001", ServerApi.fetchAccountInfo().getPhone());
		assertNotEquals(expired, GXTApplication.getInstance().getUserToken().token);
	}
}
