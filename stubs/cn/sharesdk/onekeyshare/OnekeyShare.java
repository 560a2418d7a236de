/*
 * Stand-in for ShareSDK's one-key share panel: no social platform can be reached here. show keeps
 * what was shared in sharedTexts and reports the outcome to the handler: message 0 when the text
 * was shared, 1 when there was no text or the SDK was not initialised.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

	public static final List<String> sharedTexts = new ArrayList<String>();

	private final Handler handler;
	private String text;

	public OnekeyShare(Handler handler) {
		this.handler = handler;
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/**
	 * Opens no panel, unlike ShareSDK's, where the user picks a platform; here the text is
	 * recorded at once.
	 */
	public void show(Context context) {
		if (!ShareSDK.isInitialized() || text == null || text.trim().isEmpty()) {
			handler.sendEmptyMessage(1);
			return;
		}
		sharedTexts.add(text);
		handler.sendEmptyMessage(0);
	}
}
