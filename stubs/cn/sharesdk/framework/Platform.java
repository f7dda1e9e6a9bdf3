// Stand-in for the sharing SDK cn.sharesdk.framework: a platform to share to. There is no sharing service here:
// share reports onComplete on the main thread, or onError when the title or the link is missing.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String link = TextUtils.isEmpty(params.url) ? params.titleUrl : params.url;
                if (TextUtils.isEmpty(params.title) || TextUtils.isEmpty(link)) {
                    listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException(name + ": title and url are required"));
                } else {
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    result.put("platform", name);
                    result.put("title", params.title);
                    result.put("url", link);
                    listener.onComplete(Platform.this, ACTION_SHARE, result);
                }
            }
        });
    }

    public static class ShareParams {
        String title, text, titleUrl, url, imageUrl, site, siteUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
