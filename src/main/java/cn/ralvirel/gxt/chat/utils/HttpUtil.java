/*
 * Sends HTTPS requests and returns response bodies as strings, turning failures into ApiException.
 * post, get, delete and put all go through request, which writes a URL-encoded body only for POST
 * and PUT, keeps Set-Cookie headers on a 200, and maps the status and the error JSON's "message"
 * code to an exception. uploadFile instead builds a multipart body in memory, form fields first
 * and the file last, framed by the instance's boundary. Both paths set Accept before the caller's
 * headers, so callers can replace it, and set body headers after them, so those override caller
 * values.
 */
package cn.ralvirel.gxt.chat.utils;

import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import cn.ralvirel.gxt.chat.api.ApiException;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	/**
	 * Holds the connection of the most recent request call; each call overwrites it, and
	 * uploadFile never touches it.
	 */
	private HttpsURLConnection connection;
	/**
	 * Set on the first generateBoundary call and then kept, so every upload from one instance
	 * shares one boundary.
	 */
	private String boundary = null;
	// 组建上传文件的各种符号
	private static final char[] BOUNDARY_CHARS = new char[] { '-', '_', '1',
			'2', '3', '4', '5', '6', '7', '8', '9', '0', 'a', 'b', 'c', 'd',
			'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
			'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B', 'C', 'D',
			'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
			'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	/**
	 * Reads the whole file into memory before connecting, then POSTs it with a 15 s connect
	 * timeout, against 5 s in request. A 200 returns the body. For any other status, an error
	 * "message" of "access_denied" throws the token-expired error and every other code throws a
	 * network error. I/O failures give a network error, and an unparsable error body gives a
	 * session-expired error.
	 */
	public String uploadFile(String path, Map<String, String> headers,
			Map<String, String> formdata, String filekey, String filepath)
			throws ApiException {

		generateBoundary();
		HttpsURLConnection httpURLConnection = null;
		URL url = null;
		int state_code = -1;
		try {
			File file = new File(filepath);
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// 设置上传数据格式
			writeFormFields(outStream, formdata);
			// Fields must come before the file because writeFilePart ends with the closing
			// delimiter, after which nothing counts as a part.
			writeFilePart(outStream, in, filekey, file.getName());
			// The file is read whole into the body: closed here, before any network step can fail.
			in.close();

			outStream.flush();

			url = new URL(path);
			httpURLConnection = (HttpsURLConnection) url.openConnection();

			configureSsl(httpURLConnection);

			httpURLConnection.setConnectTimeout(15000);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestProperty("Accept",
					"application/vnd.gxt.v4+json");
			if (headers != null) {
				Iterator<String> keys = headers.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = headers.get(key);
					httpURLConnection.setRequestProperty(key, value);
				}
			}
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + this.boundary);
			httpURLConnection.setRequestProperty("Content-Length",
					String.valueOf(outStream.size()));
			httpURLConnection.connect();
			OutputStream httpoutStream = httpURLConnection.getOutputStream();
			httpoutStream.write(outStream.toByteArray());
			httpoutStream.flush();
			httpoutStream.close();
			outStream.close();
			state_code = httpURLConnection.getResponseCode();
			switch (state_code) {
			case HttpStatus.SC_OK:
				// 如果状态码为200，成功
				return readResponse(httpURLConnection);

			default:
				String[] messages = readErrorMessages(httpURLConnection);
				String errorCode = messages[0];
				if ("access_denied".equals(errorCode)) {
					throw new ApiException(ApiException.ERROR_CODE_TOKEN_EXPIRED, "token过期");
				} else {
					throw ApiException.createNetworkError();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw ApiException.createNetworkError();
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		}
	}

	/**
	 * 生成multipart上传使用的Boundary（分隔符）
	 */
	private void generateBoundary() {
		// Draws 30 characters uniformly from the 64 in BOUNDARY_CHARS, and does nothing once a
		// boundary exists.
		if (boundary == null) {
			StringBuffer buf = new StringBuffer();
			Random rand = new Random();
			for (int i = 0; i < 30; i++) {
				buf.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
			}
			this.boundary = buf.toString();
		}
	}

	/**
	 * Writes one file part with the form key, the file name, a binary transfer encoding and a
	 * Content-Type fixed to image/jpeg. It then copies the stream 4096 bytes at a time until read
	 * returns -1, and writes the closing delimiter. The stream is left open for the caller to
	 * close.
	 */
	private void writeFilePart(ByteArrayOutputStream outStream,
			InputStream in, String filekey, String filename) throws IOException {

		outStream.write(("--" + boundary + "\r\n").getBytes());// 头部 分隔符 换行
		outStream.write(("Content-Disposition: form-data; name=\"" + filekey
				+ "\"; filename=\"" + filename + "\"\r\n").getBytes());// Content-Disposition：文件名和服务端给的key
		outStream.write(("Content-Transfer-Encoding: binary\r\n").getBytes());
		outStream.write(("Content-Type: image/jpeg\r\n").getBytes());// Content-Type 类型
		outStream.write("\r\n".getBytes());// 换行
		// 开始读取文件的二进制数据
		byte[] buf = new byte[4096];
		int len = 0;
		while ((len = in.read(buf)) != -1) {
			outStream.write(buf, 0, len);
		}
		outStream.write("\r\n".getBytes());// 换行
		// The CRLF above begins the closing delimiter "--boundary--", so it is not part of the
		// file's bytes.
		outStream.write(("--" + boundary + "--\r\n").getBytes());// 参数结束 分隔符
		// 加两个--
	}

	// 附带的参数通过另外的一个Map传递进来，他可能有多个参数,然后在上传文件前，先将这些参数做成multipart格式写入
	private void writeFormFields(ByteArrayOutputStream outStream,
			Map<String, String> fileds) throws IOException {
		// A null or empty map writes nothing, leaving the file as the only part.
		if (fileds == null || fileds.isEmpty())
			return;
		// Each entry becomes one part: delimiter, Content-Disposition with the key, a blank line,
		// then the value, whose trailing CRLF ends the part before the next delimiter. Text goes
		// through getBytes(), which uses the platform default charset.
		for (Entry<String, String> entry : fileds.entrySet()) {
			StringBuilder tempInfoString = new StringBuilder();
			// 参数头设置开始
			tempInfoString.append("--").append(this.boundary).append("\r\n");
			tempInfoString
					.append("Content-Disposition: form-data; name=\"")
					.append(entry.getKey()).append("\"\r\n");
			// 参数头设置完以后需要两个换行，然后才是参数内容
			tempInfoString.append("\r\n");
			// 将请求头写入到流中
			outStream.write(tempInfoString.toString().getBytes());
			outStream.write((entry.getValue() + "\r\n").getBytes());
		}
	}

	/**
	 * Only POST and PUT pass form data; get and delete pass null, and request writes no body for
	 * them.
	 */
	public String post(String path, Map<String, String> headers,
			Map<String, String> formdata) throws ApiException {
		return request("POST", path, headers, formdata);
	}

	public String get(String path, Map<String, String> headers)
			throws ApiException {
		return request("GET", path, headers, null);
	}

	public String delete(String path, Map<String, String> headers)
			throws ApiException {
		return request("DELETE", path, headers, null);
	}

	public String put(String path, Map<String, String> headers,
			Map<String, String> formdata) throws ApiException {
		return request("PUT", path, headers, formdata);
	}

	/**
	 * Shared by post/get/delete/put. Returns the UTF-8 body on 200. Otherwise it throws
	 * ApiException, chosen by the status and the "message" code in the error JSON.
	 */
	private String request(String method, String path,
			Map<String, String> headers, Map<String, String> params)
			throws ApiException {
		try {
			URL url = new URL(path);

			connection = (HttpsURLConnection) url.openConnection();
			configureSsl(connection);

			connection.setRequestMethod(method);
			connection.setDoInput(true);
			connection.setConnectTimeout(5000);
			connection.setRequestProperty("Accept",
					"application/vnd.gxt.v4+json");

			if (headers != null) {
				Iterator<String> keys = headers.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = headers.get(key);
					connection.setRequestProperty(key, value);
				}
			}

			StringBuilder paramStr = new StringBuilder();

			// 写入请求体
			if ("POST".equals(method) || "PUT".equals(method)) {
				if (params != null && !params.isEmpty()) {
					for (Entry<String, String> entry : params.entrySet()) {
						// Percent-encoded as UTF-8 and joined, e.g. {a=1, b=x&y} gives "a=1&b=x%26y",
						// in the map's iteration order.
						paramStr.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
					}
					// Removes the trailing '&' the loop leaves, and runs only when at least one
					// pair was appended.
					paramStr.deleteCharAt(paramStr.length() - 1);
				}
				byte[] paramByte = paramStr.toString().getBytes();
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				connection.setRequestProperty("Content-Length",
						String.valueOf(paramByte.length));
				OutputStream out = connection.getOutputStream();
				out.write(paramByte);
				out.flush();
				out.close();
			}

			// For POST and PUT, getOutputStream has already connected, so this does nothing; for
			// GET and DELETE it opens the connection.
			connection.connect();

			// 读取 response
			int responseCode = connection.getResponseCode();
			switch (responseCode) {
			case HttpStatus.SC_OK: // 成功

				// 请求成功后，扫描是否需要copy Cookie
				Map<String, List<String>> headerFields = connection
						.getHeaderFields();
				// Each Set-Cookie value goes to the Android CookieManager under the request host,
				// so WebViews loading that host send it as well.
				List<String> cookies = headerFields.get("Set-Cookie");
				if (cookies != null) {
					CookieManager cookieManager = CookieManager.getInstance();
					for (String cookie : cookies) {
						cookieManager.setCookie(url.getHost(), cookie);
					}
				}

				return readResponse(connection);

			// A 400 is told apart only by its code: "invalid_refresh" throws the token-invalid
			// error, and anything else throws the unknown error.
			case HttpStatus.SC_BAD_REQUEST: // 400
				String[] messages = readErrorMessages(connection);
				String errorCode = messages[0];
				if ("invalid_refresh".equals(errorCode)) {
					throw new ApiException(ApiException.ERROR_CODE_TOKEN_INVALID);
				} else {
					throw ApiException.createUnknownError();
				}

			// For "invalid_credentials" the server's "human" text becomes the message, and
			// "access_denied" throws the token-expired error.
			case HttpStatus.SC_UNAUTHORIZED: // 401
				messages = readErrorMessages(connection);
				errorCode = messages[0];
				String errorMessage = messages[1];
				if ("invalid_credentials".equals(errorCode)) {
					throw new ApiException(errorMessage);
				} else if ("access_denied".equals(errorCode)) {
					throw new ApiException(ApiException.ERROR_CODE_TOKEN_EXPIRED);
				} else {
					throw ApiException.createUnknownError();
				}

			// For "please_wait" the message joins the Retry-After header and the human text with a
			// comma, e.g. "30" and "wait" give "30,wait"; other codes carry the human text alone.
			case 429:
				messages = readErrorMessages(connection);
				errorCode = messages[0];
				errorMessage = messages[1];
				if ("please_wait".equals(errorCode)) {
					String retryAfterSeconds = connection
							.getHeaderField("Retry-After");
					throw ApiException.createWithMessage(retryAfterSeconds
							+ ',' + errorMessage);
				} else {
					throw new ApiException(errorMessage);
				}

			// Every other status throws the human text alone. An error body that is not a JSON
			// object with both fields raises JSONException, which is mapped below to the
			// session-expired error.
			default:
				messages = readErrorMessages(connection);
				errorMessage = messages[1];
				throw new ApiException(errorMessage);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw ApiException.createNetworkError();
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		}
	}

	/**
	 * Builds a new TLS context per connection with no client keys; passing null trust managers
	 * makes SSLContext use the platform defaults. On either exception it only prints the trace,
	 * and the connection keeps its default socket factory.
	 */
	private void configureSsl(HttpsURLConnection connection) {
		SSLContext sslContext;
		try {
			sslContext = SSLContext.getInstance("TLS");
			// 使用系统默认的证书校验
			sslContext.init(new KeyManager[0], null, new SecureRandom());
			connection.setSSLSocketFactory(sslContext.getSocketFactory());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the body as UTF-8; readLine drops line breaks, so "a\nb" comes back as "ab".
	 */
	private String readResponse(HttpURLConnection connection)
			throws IOException {
		StringBuffer sb = new StringBuffer();
		InputStream in = connection.getInputStream();
		BufferedReader br = new BufferedReader(
				new InputStreamReader(in, "UTF-8"));
		String buffer = null;
		while ((buffer = br.readLine()) != null) {
			sb = sb.append(buffer);
		}
		br.close();
		in.close();
		return sb.toString();
	}

	/**
	 * Returns {message, human} from the error JSON; getString throws JSONException when either key
	 * is missing.
	 */
	private String[] readErrorMessages(HttpURLConnection connection)
			throws IOException, JSONException {
		String errorMessages[] = new String[2];
		String errorData = readErrorStream(connection);
		JSONObject json = new JSONObject(errorData);
		errorMessages[0] = json.getString("message");
		errorMessages[1] = json.getString("human");
		return errorMessages;
	}

	/**
	 * Does the same line-joining read as readResponse, but on getErrorStream, which carries the
	 * body of an error response.
	 */
	private String readErrorStream(HttpURLConnection connection)
			throws IOException {
		StringBuffer sb = new StringBuffer();
		InputStream in = connection.getErrorStream();
		// No stream when the error came with an empty body: read it as that empty body.
		if (in == null) {
			return "";
		}
		BufferedReader br = new BufferedReader(
				new InputStreamReader(in, "UTF-8"));
		String buffer = null;
		while ((buffer = br.readLine()) != null) {
			sb = sb.append(buffer);
		}
		br.close();
		in.close();
		return sb.toString();
	}
}
