/*
 * Each public method builds the same ShareParams from the article with buildParams, adds
 * platform-specific fields where needed, and passes them to share, which looks the platform up by
 * name in ShareSDK and starts the share. All four targets get title, text, title URL and URL; only
 * QZone also gets a site name and site URL.
 */
package com.caldanix.stock.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.caldanix.stock.R;
import com.caldanix.stock.model.NewsItem;

/**
 * Shares an article's title, summary, shareUrl and first image through the ShareSDK platform of
 * each target. The outcome goes to the listener.
 */
public class ShareUtils {

	public static void shareToQzone(Context context, NewsItem news, PlatformActionListener listener) {
		Platform.ShareParams params = buildParams(news);
		// The site name is the app's own name from resources.
		params.setSite(context.getString(R.string.app_name));
		params.setSiteUrl(news.shareUrl);
		share("QZone", params, listener);
	}

	public static void shareToQQ(NewsItem news, PlatformActionListener listener) {
		share("QQ", buildParams(news), listener);
	}

	public static void shareToWechatMoments(NewsItem news, PlatformActionListener listener) {
		share("WechatMoments", buildParams(news), listener);
	}

	public static void shareToWechat(NewsItem news, PlatformActionListener listener) {
		share("Wechat", buildParams(news), listener);
	}

	/**
	 * Articles without images (type 1) share no image.
	 */
	private static Platform.ShareParams buildParams(NewsItem news) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(news.title);
		params.setText(news.summary);
		params.setTitleUrl(news.shareUrl);
		params.setUrl(news.shareUrl);
		// A null list and an empty list both leave the image unset; only the first URL is used,
		// e.g. a three-image article shares its first picture.
		if (news.iconUrls != null && news.iconUrls.size() > 0) {
			params.setImageUrl(news.iconUrls.get(0));
		}
		return params;
	}

	private static void share(String platformName, Platform.ShareParams params, PlatformActionListener listener) {
		Platform platform = ShareSDK.getPlatform(platformName);
		// The listener is attached before share is called, so this share's outcome reaches it.
		platform.setPlatformActionListener(listener);
		platform.share(params);
	}
}
