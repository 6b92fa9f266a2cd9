/*
 * Dialog with seven share buttons that sends content through a UMSocialService controller. The
 * constructor fills clientAvailable from per-platform checks, then onClick reads that map: a
 * platform marked false shows a toast, while null or true goes on to shareTo. shareTo hands the
 * activity, the platform and a new ShareListener to controller.a. setShareContent builds one
 * content object per platform from the same url, title, description and optional icon, and
 * registers each on the controller. The listener reports the outcome and dismisses this dialog.
 */
package cn.ralvirel.gxt.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.ralvirel.gxt.R;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.d;
import com.umeng.socialize.controller.media.EvernoteShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.i;
import com.umeng.socialize.sso.m;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.socialize.ynote.media.YNoteShareContent;

import java.util.HashMap;
import java.util.Map;

public class ShareDialog extends Dialog implements View.OnClickListener {

	/**
	 * Obtained from d.a with SHARE_DESCRIPTOR in the constructor and used by every share call and
	 * content call.
	 */
	private UMSocialService controller = null;
	public static final String SHARE_DESCRIPTOR = "com.umeng.share";
	/**
	 * Keyed by the name() of an h constant; onClick treats a missing key the same as true.
	 */
	private Map<String, Boolean> clientAvailable = null;
	/**
	 * Package-visible so that ShareListener can show its toast on this activity.
	 */
	Activity activity;

	public ShareDialog(Activity activity) {
		super(activity);
		this.activity = activity;

		// The map and controller are set before initView and initSocial, because initSocial writes
		// the map and calls the controller.
		clientAvailable = new HashMap<String, Boolean>(10);
		controller = d.a(SHARE_DESCRIPTOR);
		setTitle("分享");

		initView(activity);
		initSocial();
	}

	private void initView(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.custom_board,
				null);
		root.findViewById(R.id.wechat).setOnClickListener(this);
		root.findViewById(R.id.wechat_circle).setOnClickListener(this);
		root.findViewById(R.id.qq).setOnClickListener(this);
		root.findViewById(R.id.qzone).setOnClickListener(this);
		root.findViewById(R.id.sina).setOnClickListener(this);
		root.findViewById(R.id.youdao).setOnClickListener(this);
		root.findViewById(R.id.yinxiang).setOnClickListener(this);

		setContentView(root);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wechat:
			// Null means no check stored this platform, so the share is still tried; only an
			// explicit false blocks it.
			if (clientAvailable.get(h.WEIXIN.name()) == null
					|| clientAvailable.get(h.WEIXIN.name())) {
				shareTo(h.WEIXIN);
			} else {
				Toast.makeText(activity, R.string.share_no_client,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.wechat_circle:
			if (clientAvailable.get(h.WEIXIN_CIRCLE.name()) == null
					|| clientAvailable.get(h.WEIXIN_CIRCLE.name())) {
				shareTo(h.WEIXIN_CIRCLE);
			} else {
				Toast.makeText(activity, R.string.share_no_client,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sina:
			if (clientAvailable.get(h.SINA.name()) == null
					|| clientAvailable.get(h.SINA.name())) {
				shareTo(h.SINA);
			} else {
				Toast.makeText(activity, R.string.share_no_client,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.qq:
			if (clientAvailable.get(h.QQ.name()) == null
					|| clientAvailable.get(h.QQ.name())) {
				shareTo(h.QQ);
			} else {
				Toast.makeText(activity, R.string.share_no_client,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.qzone:
			if (clientAvailable.get(h.QZONE.name()) == null
					|| clientAvailable.get(h.QZONE.name())) {
				shareTo(h.QZONE);
			} else {
				Toast.makeText(activity, R.string.share_no_client,
						Toast.LENGTH_SHORT).show();
			}
			break;
		// h.YNOTE and h.EVERNOTE are shared without reading clientAvailable, even though
		// checkYNote and checkEvernote fill their entries.
		case R.id.youdao:
			shareTo(h.YNOTE);
			break;
		case R.id.yinxiang:
			shareTo(h.EVERNOTE);
			break;
		}

	}

	private void shareTo(h platform) {
		controller.a(activity, platform, new ShareListener(this));
	}

	/**
	 * Each call registers a new set of content objects on the controller.
	 */
	public void setShareContent(String url, String title, String desc,
			String icon) {
		WeiXinShareContent weixin = new WeiXinShareContent();
		weixin.e(title);
		weixin.b(url);
		weixin.c(desc);

		CircleShareContent circle = new CircleShareContent();
		circle.e(title);
		circle.b(url);
		circle.c(desc);

		QZoneShareContent zone = new QZoneShareContent();
		zone.e(title);
		zone.c(desc);
		zone.b(url);

		QQShareContent card = new QQShareContent();
		card.e(title);
		card.b(url);
		card.c(desc);

		SinaShareContent sinaContent = new SinaShareContent();
		// For h.SINA and h.YNOTE the value given to e joins title and desc with a newline, where
		// the other platforms pass title alone.
		sinaContent.e(title + "\n" + desc);
		sinaContent.b(url);
		sinaContent.c(desc);

		YNoteShareContent ynoteContent = new YNoteShareContent();
		ynoteContent.e(title + "\n" + desc);
		ynoteContent.a(url);

		EvernoteShareContent evernoteContent = new EvernoteShareContent(title);
		evernoteContent.c(desc);
		evernoteContent.b(url);
		evernoteContent.e(title);

		// With a null icon no UMImage is built, and every platform is registered without an image.
		if (icon != null) {
			UMImage image = new UMImage(activity, icon);
			weixin.a(image);
			circle.a(image);
			zone.a(image);
			// The cast selects the UMediaObject overload of card.a.
			card.a((UMediaObject) image);
			sinaContent.a(image);
			ynoteContent.a(image);
			evernoteContent.a(image);
		}

		controller.a(weixin);
		controller.a(circle);
		controller.a(zone);
		controller.a(card);
		controller.a(sinaContent);
		controller.a(ynoteContent);
		controller.a(evernoteContent);

	}

	private void initSocial() {
		controller.c().b("http://sns.whalecloud.com/sina2/callback");
		// Each check stores the result of b() for its platforms in clientAvailable and then calls
		// k on the object it built.
		checkWeixin();
		checkQQ();
		checkEvernote();
		checkYNote();
		checkSina();
		controller.c().a(h.WEIXIN, h.WEIXIN_CIRCLE, h.QQ,
				h.QZONE, h.SINA, h.TENCENT, h.EVERNOTE, h.YNOTE);
	}

	private void checkSina() {
		i sinaSso = new i(activity);
		if (sinaSso.b()) {
			clientAvailable.put(h.SINA.name(), true);
		} else {
			clientAvailable.put(h.SINA.name(), false);
		}
		sinaSso.k();
	}

	private void checkYNote() {
		com.umeng.socialize.ynote.a.a_2 ynoteAuth = new com.umeng.socialize.ynote.a.a_2(
				activity);
		if (ynoteAuth.b()) {
			clientAvailable.put(h.YNOTE.name(), true);
		} else {
			clientAvailable.put(h.YNOTE.name(), false);
		}
		ynoteAuth.k();
	}

	private void checkEvernote() {
		com.umeng.socialize.controller.a_2 evernoteAuth = new com.umeng.socialize.controller.a_2(
				activity);
		if (evernoteAuth.b()) {
			clientAvailable.put(h.EVERNOTE.name(), true);
		} else {
			clientAvailable.put(h.EVERNOTE.name(), false);
		}
		evernoteAuth.k();
	}

	private void checkWeixin() {
		com.umeng.socialize.weixin.a.a_2 weixinAuth = new com.umeng.socialize.weixin.a.a_2(
				activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// One result sets both h.WEIXIN and h.WEIXIN_CIRCLE, so those two buttons are enabled or
		// blocked together.
		if (weixinAuth.b()) {
			clientAvailable.put(h.WEIXIN.name(), true);
			clientAvailable.put(h.WEIXIN_CIRCLE.name(), true);
		} else {
			clientAvailable.put(h.WEIXIN.name(), false);
			clientAvailable.put(h.WEIXIN_CIRCLE.name(), false);
		}
		weixinAuth.k();
		// A second object of the same type gets d(true) and k(); its b() is never read, so it does
		// not change clientAvailable.
		com.umeng.socialize.weixin.a.a_2 circleAuth = new com.umeng.socialize.weixin.a.a_2(
				activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		circleAuth.d(true);
		circleAuth.k();
	}

	private void checkQQ() {
		m qqSso = new m(activity, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		com.umeng.socialize.sso.b_2 qzoneSso = new com.umeng.socialize.sso.b_2(
				activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// h.QZONE is first set from qzoneSso.b(), then forced to true below when qqSso.b() is
		// true, so it ends true if either check passes; false followed by true gives true.
		if(qzoneSso.b()) {
			clientAvailable.put(h.QZONE.name(), true);
		}else{
			clientAvailable.put(h.QZONE.name(), false);
		}
		qzoneSso.k();
		if (qqSso.b()) {
			clientAvailable.put(h.QQ.name(), true);
			clientAvailable.put(h.QZONE.name(), true);
		} else {
			// A failed qqSso check leaves the h.QZONE value from qzoneSso as it was.
			clientAvailable.put(h.QQ.name(), false);
		}
		qqSso.k();
	}

}
