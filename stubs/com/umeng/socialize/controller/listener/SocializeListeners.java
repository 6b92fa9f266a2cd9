// Stand-in for the share SDK's listener types: SnsPostListener is told a share starts (a()) and how it ended
// (a(platform, status, entity); status 200 is success).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.bean.n;

public class SocializeListeners {

	public interface SnsPostListener {

		void a();

		void a(h platform, int status, n entity);
	}
}
