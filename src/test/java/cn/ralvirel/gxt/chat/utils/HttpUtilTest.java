package cn.ralvirel.gxt.chat.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;

import apiserver.ApiStandInServer;
import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;

/** HttpUtil turns the server's error answers into the ApiExceptions the app's screens read. */
public class HttpUtilTest extends AppTestBase {

	interface Call {
		Object run() throws Exception;
	}

	static ApiException error(Call call) throws Exception {
		try {
			call.run();
		} catch (ApiException e) {
			return e;
		}
		throw new AssertionError("no ApiException");
	}

	@Test
	public void serverErrorsBecomeApiExceptions() throws Exception {
		// 401 invalid_credentials, the server's own text: LoginActivityTest.wrongPasswordIsTold
		// 429 please_wait: 1008 with "<Retry-After>,<text>", which CodeActivity splits
		ServerApi.sendForgotPasswordCaptcha("13800000001");
		ApiException wait = error(() -> ServerApi.sendForgotPasswordCaptcha("13800000001"));
		assertEquals(ApiException.ERROR_CODE_PLEASE_WAIT, wait.getErrorCode());
		assertTrue(wait.getErrorMessage(), wait.getErrorMessage().matches("\\d+,请稍后再申请获取验证码"));
		// 401 access_denied is 1001 and starts a refresh; 400 invalid_refresh is 1002
		ServerApi.loginWithPassword("13800000001", "123456");
		ApiStandInServer.expireTokens(true);
		assertEquals(ApiException.ERROR_CODE_TOKEN_INVALID, error(() -> ServerApi.fetchAccountInfo()).getErrorCode());
	}

	@Test
	public void anErrorStatusWithoutABodyIsAnApiException() throws Exception {
		// a server of the stand-in's certificate answering 502 with no body, as a gateway may
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore keys = KeyStore.getInstance("JKS");
		keys.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer gateway = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.setHttpsConfigurator(new HttpsConfigurator(ssl));
		gateway.createContext("/", exchange -> {
			exchange.sendResponseHeaders(502, -1);
			exchange.close();
		});
		gateway.start();
		try {
			String url = "https://localhost:" + gateway.getAddress().getPort() + "/v1/user";
			error(() -> new HttpUtil().get(url, null));
			error(() -> new HttpUtil().post(url, null, null));
		} finally {
			gateway.stop(0);
		}
	}
}
