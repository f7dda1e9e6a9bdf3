/*
 * Shows one news article: its body in a WebView built from an HTML template, its tags, related
 * articles, paged replies, a comment bar, sharing and an ad. onCreate reads the NewsItem from the
 * intent or saved state and finishes if there is none; otherwise it sets up the ad and views and
 * calls loadArticle. loadArticle renders from NewsDao when a stored body exists, else sends
 * request type 1, which onResponse parses, saves with NewsDao.updateNews and renders.
 * renderArticle then starts request type 2 for replies, and type 3 carries a posted comment that
 * is appended to the reply list. The shared page counter drives reply paging.
 */
package com.caldanix.stock.activitys;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobads.AdView;
import com.nooice.library.net.LoadResult;
import com.nooice.library.net.LoadState;
import com.nooice.library.util.AssetReader;
import com.nooice.library.util.NetworkUtils;
import com.nooice.library.utils.StringUtils;
import com.nooice.library.widgets.CJListView;
import com.nooice.library.widgets.ProgressDialog;
import com.nooice.library.widgets.PullRefreshListener;
import com.nooice.library.widgets.RKLoadLayout;
import com.nooice.library.widgets.RKXCJListView;
import com.nooice.library.widgets.RetryListener;
import com.nooice.library.widgets.ToastUtils;
import com.caldanix.stock.AdListener;
import com.caldanix.stock.R;
import com.caldanix.stock.adapter.ArticleAdapter;
import com.caldanix.stock.adapter.TextListAdapter;
import com.caldanix.stock.base.SwipeBackActivity;
import com.caldanix.stock.database.NewsDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.setting.AppSettings;
import com.caldanix.stock.utils.FlowLayout;
import com.caldanix.stock.utils.ShareUtils;
import com.caldanix.stock.widgets.CommentBar;
import com.caldanix.stock.widgets.CommentBarListener;
import com.caldanix.stock.widgets.ImagePreviewDialog;
import com.caldanix.stock.widgets.MyScrollView;
import com.caldanix.stock.widgets.ScrollListener;
import com.caldanix.stock.widgets.SharePopup;
import com.caldanix.stock.widgets.ShareListener;
import com.caldanix.stock.widgets.ShareType;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends SwipeBackActivity implements OnClickListener, RetryListener, PullRefreshListener, CommentBarListener, ScrollListener, ShareListener {

	RKXCJListView replyList;
	CJListView relatedList;
	private RKLoadLayout loadLayout;
	private TextView titleView, sourceView, timeView;
	TextView readNumberView, replyCountView;
	TextView summaryView;
	private WebView webView;
	private View tagContainer;
	private FlowLayout tagLayout;
	MyScrollView scrollView;
	private View maskView;
	private ImageView backToTop;
	TextListAdapter relatedAdapter;
	ArticleAdapter replyAdapter;
	/**
	 * Read once in initIntentData; renderArticle uses it to pick the night or day HTML template.
	 */
	private boolean nightMode;
	CommentBar commentBar;
	NewsItem newsItem;
	private SharePopup sharePopup;
	private RelativeLayout adContainer;
	/**
	 * Reply page last requested, starting at 1; onLoadMore raises it before the request and failed
	 * type 2 responses lower it again, never below 1.
	 */
	private int page = 1;
	ProgressDialog progressDialog;
	private ShareActionListener shareListener;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void setupWebView(WebView web) {
		WebSettings webSet = web.getSettings();
		// 1024 * 1024 * 8 = 8388608 bytes, an 8 MB app cache limit.
		webSet.setAppCacheMaxSize(1024 * 1024 * 8);
		webSet.setJavaScriptCanOpenWindowsAutomatically(true);
		webSet.setJavaScriptEnabled(true);
		// The page is built from a string; it needs no files.
		webSet.setAllowFileAccess(false);
		// The name "obj" is what page script reaches as window.obj; renderArticle's injected img
		// onClick calls window.obj.imageLoad through it.
		web.addJavascriptInterface(new NewsDetailHolder(this), "obj");
		web.setWebChromeClient(new JsAlertChromeClient(this));
	}

	/**
	 * Returns whether a NewsItem was found; replyAdapter is created here because initViews
	 * attaches it to replyList, so this must run first.
	 */
	private boolean initIntentData(Bundle bundle) {
		nightMode = AppSettings.getInstance(this).isNightModel();
		replyAdapter = new ArticleAdapter(this);
		newsItem = (NewsItem) this.getIntent().getSerializableExtra("news");

		// The saved bundle is only consulted when the intent carries no item; onSaveInstanceState
		// writes the same "news" key, so a recreated activity gets the item back.
		if (newsItem == null && bundle != null) {
			newsItem = (NewsItem) bundle.getSerializable("news");
		}

		if (newsItem != null) {
			return true;
		}
		return false;
	}

	Handler dataHandler = new Handler(new NewsMessageCallback(this));

	/**
	 * Both the success and the failure paths of a reply request end here; the CommentLoadRunnable
	 * receives the outcome and runs 1000 ms later on replyCountView's queue.
	 */
	private void scheduleRefresh(boolean success) {
		
		replyCountView.postDelayed(new CommentLoadRunnable(this, success), 1000);
	}

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new NewsDetailHandler(this);

	private void initViews() {

		maskView = findViewById(R.id.mask_view);
		maskView.setOnClickListener(this);
		scrollView = (MyScrollView) findViewById(R.id.scroll_view);
		scrollView.setOnScrollListener(this);
		backToTop = (ImageView) findViewById(R.id.back_to_top);
		backToTop.setOnClickListener(this);
		Button back = (Button) findViewById(R.id.back_btn);
		Drawable drawable = this.getResources().getDrawable(R.drawable.arrow_back);
		back.setText("返回");
		back.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		back.setOnClickListener(this);
		replyList = (RKXCJListView) findViewById(R.id.reply_list);
		// Pull refresh and pull load stay off; clicking is switched on later by onResponse only
		// when more reply pages exist.
		replyList.setPullRefreshEnable(false);
		replyList.setPullLoadEnable(false);
		replyList.setClickEnable(false);
		replyList.setRKXListViewListener(this);
		replyList.setAdapter(replyAdapter);
		commentBar = (CommentBar) findViewById(R.id.comment_bar);
		commentBar.setCommentBarListener(this);
		replyCountView = (TextView) findViewById(R.id.reply_count_view);
		titleView = (TextView) findViewById(R.id.detail_title_tv);
		sourceView = (TextView) findViewById(R.id.source_tv);
		timeView = (TextView) findViewById(R.id.time_tv);
		summaryView = (TextView) findViewById(R.id.summary_tv);
		readNumberView = (TextView) findViewById(R.id.read_number_tv);
		tagContainer = findViewById(R.id.tag_label);
		tagLayout = (FlowLayout) findViewById(R.id.tag_container);
		relatedAdapter = new TextListAdapter(this);
		relatedList = (CJListView) findViewById(R.id.related_list);
		relatedList.setAdapter(relatedAdapter);
		relatedList.setOnItemClickListener(new NewsItemClickListener(this));
		loadLayout = (RKLoadLayout) findViewById(R.id.load_layout);
		loadLayout.setListener(this);
		webView = (WebView) findViewById(R.id.webview);
		setupWebView(webView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);
		setContentView(R.layout.activity_newsdetail);
		setGestureEnabled(true);
		// Order matters: initViews must precede loadArticle, which sets loadLayout's state at once
		// and may render straight from the stored copy.
		if (initIntentData(savedInstanceState)) {
			initAd();
			initViews();
			loadArticle();
		} else {
			finish();
		}

	}
	
	private void initAd() {
		adContainer = (RelativeLayout) findViewById(R.id.ad_container);
		AdView adView = new AdView(this);
		adView.setListener(new AdListener(this));
		adContainer.addView(adView);
		// The ad view is always added; only its container's visibility follows the network state
		// at creation time.
		boolean isConnected = NetworkUtils.isNetworkAvailable(this);
		if (isConnected) {
			adContainer.setVisibility(View.VISIBLE);
		} else {
			adContainer.setVisibility(View.GONE);
		}
	}

	private void loadArticle() {
		loadLayout.setState(LoadState.LOADING);

		// A stored body skips the network; the read count from the item that was passed in
		// replaces the stored one.
		NewsItem content = NewsDao.loadNews(newsItem.articleId);
		if (!StringUtils.isEmpty(content.body)) {
			content.readCount = newsItem.readCount;
			newsItem = content;
			renderArticle();
		} else {
			// Without a stored body the article is fetched as request type 1, handled in
			// onResponse.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("m", "getArticleContent");
			params.put("aid", newsItem.articleId);
			this.request(params, 1);
		}

	}

	/**
	 * Request type 2 for the current page; onResponse replaces the replies when page is 1 and
	 * appends them otherwise.
	 */
	private void loadReplies() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", "getreply");
		params.put("aid", newsItem.articleId);
		params.put("page", String.valueOf(page));
		this.request(params, 2);
	}

	private void renderArticle() {
		loadLayout.setState(LoadState.SUCCESS);
		try {
			String templet = nightMode ? AssetReader.read("Night_DetailTemplet.html", this) : AssetReader.read("DetailTemplet.html", this);

			// Images open the preview through the JS bridge; anchor tags are turned into inert elements
			String body = templet.replace("#body#", newsItem.body.replace("<img", "<img onClick=\"window.obj.imageLoad(this.src)\"").replaceAll("<(/?)a\\b", "<$1sb"));
			// The page comes from the string as UTF-8 HTML with no base URL.
			webView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);

			LayoutInflater inflater = LayoutInflater.from(this);

			ArrayList<NewsItem> tags = newsItem.tags;

			// Each tag becomes one inflated TextView with a ChannelEntryClickListener bound to
			// that tag; with no tags, tagLayout keeps its current visibility.
			for (int i = 0; i < tags.size(); i++) {
				NewsItem item = tags.get(i);
				TextView tagView = (TextView) inflater.inflate(R.layout.tag_item, tagLayout, false);
				tagView.setBackgroundResource(R.drawable.tag_drawable);
				tagView.setText(item.tagName);
				int tagColor = Color.parseColor("#6a91ca");
				tagView.setTextColor(tagColor);
				tagView.setOnClickListener(new ChannelEntryClickListener(this, item));
				tagLayout.addView(tagView);
				tagLayout.setVisibility(View.VISIBLE);
			}

			int tagHeight = tagLayout.getHeight();
			Log.e("NewsDetail++++", "" + tagHeight);
			// The related-list work is posted 1000 ms later and only when there is at least one
			// related article.
			if (newsItem.relatedArticles.size() > 0) {
				relatedList.postDelayed(new ShowCommentsRunnable(this), 1000);
			}

			titleView.setText(newsItem.title);
			sourceView.setText(newsItem.source);
			timeView.setText(formatTime(newsItem.publishTime));
			summaryView.setText(newsItem.summary);
			readNumberView.setText(newsItem.readCount + "阅读");
			tagContainer.setVisibility(View.VISIBLE);
			commentBar.setNewsItem(newsItem);
			commentBar.setVisibility(View.VISIBLE);
			// Replies are requested only after the article has been shown.
			loadReplies();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void showShareMenu() {
		if (sharePopup == null) {
			sharePopup = new SharePopup(this, maskView);
			sharePopup.setListener(this);
		}
		sharePopup.show();
	}

	@SuppressLint("SimpleDateFormat")
	public String formatTime(long seconds) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(seconds * 1000);
		Date date = cal.getTime();
		return format.format(date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.mask_view:
			hideKeyboard();
			break;
		case R.id.back_to_top:
			hideKeyboard();
			scrollView.fullScroll(View.FOCUS_UP);
			backToTop.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRetry() {
		loadArticle();
	}

	@Override
	public void onScrolled(int scrollY) {
		// The button shows once the view is scrolled past its own height; for a 1200 px tall view,
		// scrollY 1500 shows it and 800 hides it.
		if (scrollY > scrollView.getHeight()) {
			backToTop.setVisibility(View.VISIBLE);
		} else {
			backToTop.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResponse(LoadResult result) {

		// Type 1 is the article request sent by loadArticle.
		if (result.getType() == 1) {
			if (result.getState() == LoadState.SUCCESS) {
				loadLayout.setState(LoadState.SUCCESS);

				try {
					JSONObject json = new JSONObject(result.getData());
					JSONObject data = json.getJSONObject("data");
					newsItem.body = data.getString("body");
					newsItem.title = data.getString("title");
					newsItem.source = data.getString("source");
					newsItem.summary = data.getString("summary");
					newsItem.shareUrl = data.getString("shareUrl");
					newsItem.publishTime = data.getLong("publistime");
					newsItem.type = data.getInt("type");
					newsItem.readCount = data.getInt("readnumber");
					ArrayList<String> images = new ArrayList<String>();
					JSONArray imagelist = data.getJSONArray("imageslist");
					// The image count follows type: type 2 keeps the first URL, type 3 the first
					// three, any other type none; a shorter array throws and the catch below marks
					// the load failed.
					if (newsItem.type != 1) {
						if (newsItem.type == 2) {
							images.add(imagelist.getString(0));
						} else if (newsItem.type == 3) {
							images.add(imagelist.getString(0));
							images.add(imagelist.getString(1));
							images.add(imagelist.getString(2));
						}
					}
					newsItem.iconUrls = images;
					// The response is parsed again for the tag and related sections, and both are
					// also kept as raw JSON strings in tagsList and aboutList.
					json = new JSONObject(result.getData());
					JSONArray taglist = json.getJSONArray("aboutTag");
					ArrayList<NewsItem> tags = new ArrayList<NewsItem>();
					for (int i = 0; i < taglist.length(); i++) {
						NewsItem tag = new NewsItem();
						JSONObject t = taglist.getJSONObject(i);
						tag.tagName = t.getString("tagName");
						tag.tagId = t.getString("tagId");
						tag.typeId = t.getString("typeid");
						tags.add(tag);
					}

					newsItem.tagsList = taglist.toString();
					newsItem.tags = tags;
					json = new JSONObject(result.getData());
					JSONArray relatedlist = json.getJSONArray("arclist");
					ArrayList<NewsItem> relateds = new ArrayList<NewsItem>();
					for (int i = 0; i < relatedlist.length(); i++) {
						NewsItem related = new NewsItem();
						JSONObject r = relatedlist.getJSONObject(i);
						related.articleId = r.getString("aid");
						// Related items carry only aid and title from the response and inherit
						// tagId and typeId from the current article.
						related.tagId = newsItem.tagId;
						related.typeId = newsItem.typeId;
						related.title = r.getString("title");
						relateds.add(related);
					}

					newsItem.aboutList = relatedlist.toString();
					newsItem.relatedArticles = relateds;
					// Saving here lets the next loadArticle for this articleId take the stored
					// path.
					NewsDao.updateNews(newsItem);
					renderArticle();
				} catch (Exception e) {
					loadLayout.setState(LoadState.LOAD_FAIL);
					e.printStackTrace();
				}

			} else {
				loadLayout.setState(result.getState());
			}

		}
		// Type 2 is one page of replies.
		if (result.getType() == 2) {
			if (result.getState() == LoadState.SUCCESS) {

				try {
					JSONObject json = new JSONObject(result.getData());
					int status = json.getInt("status");
					// A status above 0 counts as success; anything else is handled like a failed
					// request.
					if (status > 0) {
						JSONObject data = json.getJSONObject("data");
						int totalPage = data.getInt("totalPage");

						// For example, page 1 of totalPage 3 enables clicking for more, while on
						// page 3 it is disabled.
						if (page < totalPage) {
							replyList.setClickEnable(true);
						} else {
							replyList.setClickEnable(false);
						}
						JSONArray replylist = json.getJSONObject("data").getJSONArray("replylist");
						ArrayList<ArticleIndex> replies = new ArrayList<ArticleIndex>();
						for (int i = 0; i < replylist.length(); i++) {
							JSONObject reply = replylist.getJSONObject(i);
							// Replies reuse ArticleIndex fields: articleId holds the user id,
							// typeId the nickname, title the icon, source the content and
							// publishTime the reply time.
							ArticleIndex item = new ArticleIndex();
							item.articleId = reply.getString("userid");
							item.typeId = reply.getString("nickname");
							item.title = reply.getString("usericon");
							item.publishTime = reply.getLong("replytime");
							item.source = reply.getString("content");
							replies.add(item);
						}

						// Page 1 replaces the list, so onRefresh shows a fresh first page; later
						// pages are appended.
						if (page == 1) {
							replyAdapter.setItems(replies);
						} else {
							replyAdapter.appendItems(replies);
						}
						scheduleRefresh(true);
					} else {
						// Undoing onLoadMore's increment makes the next load retry the same page;
						// a failed page 2 sets page back to 1, and the next onLoadMore asks for 2
						// again.
						if (page > 1) page--;
						scheduleRefresh(false);
					}

				} catch (JSONException e) {
					if (page > 1) page--;
					scheduleRefresh(false);
					e.printStackTrace();
				}

			} else {
				if (page > 1) page--;
				scheduleRefresh(false);
			}

		}
		// Type 3 answers onSendComment; a non-success state leaves the screen unchanged.
		if (result.getType() == 3) {

			if (result.getState() == LoadState.SUCCESS) {
				try {
					JSONObject json = new JSONObject(result.getData());
					JSONObject data = json.getJSONObject("data");
					ArrayList<ArticleIndex> replies = new ArrayList<ArticleIndex>();
					// data is read with the same keys and field mapping as one entry of replylist.
					ArticleIndex reply = new ArticleIndex();
					reply.articleId = data.getString("userid");
					reply.typeId = data.getString("nickname");
					reply.title = data.getString("usericon");
					reply.publishTime = data.getLong("replytime");
					reply.source = data.getString("content");
					replies.add(reply);
					// The count view is hidden and the list shown before the new reply is appended
					// and the view scrolls to the comments.
					replyCountView.setVisibility(View.GONE);
					replyList.setVisibility(View.VISIBLE);
					replyAdapter.appendItems(replies);
					ToastUtils.show("评论成功");
					scrollToComments();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showError();
				}

			}
		}
	}

	/**
	 * Builds a new preview dialog for the given image URL on every call.
	 */
	public void showPopup(String url) {
		ImagePreviewDialog dialog = new ImagePreviewDialog(this);
		dialog.setImageUrl(url);
		dialog.show();
	}

	@Override
	public void onShareTypeSelected(ShareType type) {
		// The share SDK is initialised on every selection; the listener and the cancellable
		// progress dialog are created once and reused.
		ShareSDK.initSDK(this);
		if (shareListener == null) {
			shareListener = new ShareActionListener(this);
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, "正在分享");
			progressDialog.setCancelEnabled(true);
		}
		progressDialog.show();
		// Only the four listed targets start a share; the dialog shown above is hidden in onResume
		// when the activity comes back to the front.
		switch (type) {
		case TYPE_QZONE:
			ShareUtils.shareToQzone(this, newsItem, shareListener);
			break;
		case TYPE_QFRIEND:
			ShareUtils.shareToQQ( newsItem, shareListener);
			break;
		case TYPE_WECHAT_ZONE:
			ShareUtils.shareToWechatMoments(newsItem, shareListener);
			break;
		case TYPE_WECHAT_FRIEND:
			ShareUtils.shareToWechat( newsItem, shareListener);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSendComment(String comment, String userid) {
		// Sends request type 3 with the article id, user id and text; onResponse appends the
		// returned comment.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", "setreply");
		params.put("aid", newsItem.articleId);
		params.put("userid", userid);
		params.put("content", comment);
		this.request(params, 3);

	}

	@Override
	public void onRefresh() {
		loadReplies();
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request, and onResponse lowers it again if that page fails.
		page++;
		loadReplies();
	}

	public void hideKeyboard() {
		// peekDecorView returns null when the window has no decor view yet, and then nothing is
		// hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void scrollToComments() {
		// Posted to scrollView's queue, so the ScrollDownRunnable runs after the current message
		// has finished.
		scrollView.post(new ScrollDownRunnable(this));
	}

	@Override
	public void onShareClick() {
		showShareMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (progressDialog != null) {
			// hide keeps the shared dialog for reuse by the next share.
			progressDialog.hide();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("news", newsItem);
	}

}
