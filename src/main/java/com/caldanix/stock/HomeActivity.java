/*
 * Builds the home screen: a left slide-out drawer wraps the content layout, a tabbed pager shows
 * the current user's channels, and the drawer holds a user panel, a banner ad and a list of menu
 * actions. onCreate applies the theme and starts push and analytics. It then calls initData to
 * load state and register listeners, startSync to begin the once-a-second sync poll, and initMenu,
 * which builds the drawer and only then calls initViews. User callbacks registered through
 * app.addListener switch the panel between user info and the login button. The static syncPending
 * flag, read by the poll, leads to syncData, and onResponse clears the user when the upload is
 * rejected.
 */
package com.caldanix.stock;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.nooice.library.net.LoadResult;
import com.nooice.library.net.LoadState;
import com.nooice.library.util.DensityUtils;
import com.nooice.library.util.NetworkUtils;
import com.nooice.library.utils.image.ImageManager;
import com.nooice.library.widgets.RKCircleImageView;
import com.nooice.library.widgets.ToastUtils;
import com.caldanix.stock.adapter.CategoryPagerAdapter;
import com.caldanix.stock.adapter.DrawerMenuAdapter;
import com.caldanix.stock.activitys.EditChannelActivity;
import com.caldanix.stock.activitys.FBCustomActivity;
import com.caldanix.stock.activitys.MyCollectActivity;
import com.caldanix.stock.activitys.RecommendAppActivity;
import com.caldanix.stock.activitys.RegistActivity;
import com.caldanix.stock.activitys.SearchViewActivity;
import com.caldanix.stock.activitys.SettingActivity;
import com.caldanix.stock.activitys.UserActivity;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.base.BaseGestureActivity;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.database.CollectDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.ArticleListener;
import com.caldanix.stock.model.ChannelTag;
import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.model.theme.ThemeListener;
import com.caldanix.stock.model.theme.ThemeManager;
import com.caldanix.stock.model.theme.ThemeMode;
import com.caldanix.stock.setting.AppSettings;
import com.caldanix.stock.setting.UserSettings;
import com.caldanix.stock.utils.JsonUtils;
import com.caldanix.stock.utils.ScreenHelper;
import com.caldanix.stock.widgets.ChangeThemeDialog;
import com.caldanix.stock.widgets.TabPageIndicator;
import com.yelong.libbaidupush.PushHelper;
import com.yelong.libumeng.util.UmengHelper;

import java.util.ArrayList;
import java.util.HashMap;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks, drawer list taps, theme changes and user load results; all of these arrive
 * on the views and listeners set up in onCreate.
 */
public class HomeActivity extends BaseGestureActivity implements
        OnClickListener, OnItemClickListener, ThemeListener, ArticleListener
{
    /**
     * Created in initMenu; it owns both the content layout and the menu layout, so views from
     * either are looked up only after it is attached.
     */
    private MenuDrawer menuDrawer;
    private RKCircleImageView avatarView;
    private TextView userNameText;
    private ImageView editChannelButton;

    private RelativeLayout menuHeader;
    private RelativeLayout headerLayout;
    private RelativeLayout footerLayout;
    private RelativeLayout userInfoLayout;
    private Button loginButton;
    private View topBar;
    private TextView titleText;

    private CategoryPagerAdapter pagerAdapter;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private DrawerMenuAdapter menuAdapter;
    private ArrayList<ChannelTag> channels;
    /**
     * Cached copy of the stored night-mode setting, read in initData and refreshed only when the
     * drawer's night mode item is tapped.
     */
    private boolean nightMode;
    private RelativeLayout userPanel;
    private ChangeThemeDialog themeDialog;

    /**
     * Package-private so HomeSyncRunnable can test it for null before syncing; it becomes null
     * after clearUser or onFailed.
     */
    ArticleIndex currentUser;
    private RKApplication app;
    private ListView menuList;

    /**
     * Together with lastBackPressTime this forms the two-press exit state used only by
     * onBackPressed.
     */
    private int backPressCount = 0;
    private long lastBackPressTime;

    /**
     * Static, so it is shared by every instance; syncData resets it only after the request call
     * returns without throwing.
     */
    public static boolean syncPending = false;

    /**
     * Created when the activity is constructed, so it posts to that thread's looper;
     * HomeSyncRunnable also uses it to repost itself.
     */
    Handler handler = new Handler();

    /**
     * Must run before initMenu, because initViews and the drawer list use channels, pagerAdapter
     * and menuAdapter created here.
     */
    private void initData()
    {
        ThemeManager.getInstance().registerListener(this);
        app = (RKApplication) getApplication();
        app.finishOthers();
        app.pushActivity(this);
        currentUser = app.getCurrentUser();
        nightMode = AppSettings.getInstance(this).isNightModel();
        channels = ChannelDao.queryChannels(currentUser);
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        menuAdapter = new DrawerMenuAdapter(this);
    }

    /**
     * Called at the end of initMenu, after menuDrawer.setContentView, so findViewById can resolve
     * the content layout's views.
     */
    private void initViews()
    {
        topBar = findViewById(R.id.top_bar);
        Button menuBtn = (Button) findViewById(R.id.menu_button);
        Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_menu);
        menuBtn.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("首页");
        Button searchBtn = (Button) findViewById(R.id.search_button);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.search_top);
        searchBtn.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);

        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        footerLayout = (RelativeLayout) findViewById(R.id.footer_layout);
        editChannelButton = (ImageView) findViewById(R.id.set_channel_button);
        // adapter
        pagerAdapter.setItems(channels);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // ViewPager treats a limit below 1 as 1, so one page on each side is still kept.
        viewPager.setOffscreenPageLimit(0);
        tabIndicator = (TabPageIndicator) findViewById(R.id.bottom_tab);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        // Registers for onLoaded, onFailed and onCached first, then shows a user who is already
        // logged in, since no callback may follow.
        app.addListener(this);
        if (app.isLoggedIn())
            showUser(app.getCurrentUser());

        editChannelButton.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    /**
     * The drawer must be attached before its content and menu views are set; initAd and initViews
     * both depend on those layouts existing.
     */
    private void initMenu()
    {
        menuDrawer = MenuDrawer.attach(this, Position.LEFT);
        menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
        // The home layout is set through the drawer rather than through setContentView, so the
        // drawer wraps it.
        menuDrawer.setContentView(R.layout.activity_home);
        menuDrawer.setMenuView(R.layout.layout_main_menu);
        menuDrawer.setDropShadow(R.drawable.shadow_left);
        menuDrawer.setDropShadowSize(DensityUtils.dip2px(this, 10.0F));

        // The menu takes 80% of the screen width; on a 1080 px wide screen the size is (int)(1080
        // × 0.8) = 864 px.
        int menuWidth = (int) (ScreenHelper.getInstance(this).getWidth() * 0.8F);
        menuDrawer.setMenuSize(menuWidth);
        // Runs after both drawer layouts are set, so findViewById can resolve the ad container.
        initAd();

        View menuView = menuDrawer.getMenuView();
        themeDialog = (ChangeThemeDialog) menuView.findViewById(R.id.change_theme_dialog);
        menuHeader = (RelativeLayout) menuView.findViewById(R.id.menu_header);
        userPanel = (RelativeLayout) menuView.findViewById(R.id.menu_user_panel);
        userInfoLayout = (RelativeLayout) menuView.findViewById(R.id.user_info_panel);
        userInfoLayout.setOnClickListener(this);
        userNameText = (TextView) menuView.findViewById(R.id.username_text);
        avatarView = (RKCircleImageView) menuView
                .findViewById(R.id.avatar_view);
        userNameText.setOnClickListener(this);
        loginButton = (Button) menuView.findViewById(R.id.regist_button);
        loginButton.setOnClickListener(this);
        menuList = (ListView) menuView.findViewById(R.id.left_menu_list);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(this);
        initViews();
    }

    private void initPush()
    {
        PushHelper.start(this);
    }

    /**
     * This activity's onThemeChanged acts only on NIGHT, so this DAY notification does not call
     * back into applyTheme through that listener.
     */
    private void applyTheme()
    {
        ThemeManager.getInstance().notifyThemeChanged(ThemeMode.DAY);
        // The stored theme id picks among the four-way resource sets below, and nightMode picks
        // between the two-way ones.
        int theme = AppSettings.getInstance(this).getThemeId();
        menuAdapter.notifyDataSetChanged();
        tabIndicator.notifyDataSetChanged();

        // nightMode is the stored setting, read at start and again when the drawer's night mode
        // item changes it.
        ThemeHelper.setViewBackground(nightMode, menuHeader, R.color.menu_header_color_night,
                R.color.menu_header_color_night_ns);

        // The four resources are passed in the order blue, red, gray and night, and ThemeHelper
        // chooses one from nightMode and theme.
        ThemeHelper.setViewBackgroundByTheme(nightMode, theme, topBar, R.color.top_bar_color_blue,
                R.color.top_bar_color_red, R.color.top_bar_color_gray,
                R.color.top_bar_color_night);

        ThemeHelper.setViewBackgroundByTheme(nightMode, theme, userPanel, R.drawable.sub_right_blue,
                R.drawable.sub_right_red, R.drawable.sub_right, R.drawable.sub_right_night);

        ThemeHelper.setViewBackground(nightMode, headerLayout, R.color.menu_header_color_night,
                R.color.menu_header_color_night_ns);
        ThemeHelper.setViewBackground(nightMode, footerLayout,
                R.color.category_bar_bg_night, R.color.menu_header_color_night_ns);
        ThemeHelper.setTextColorByTheme(nightMode, titleText, Color.parseColor("#ffffff"), Color.parseColor("#a2aec7"));

        ThemeHelper.setTextColorByTheme(nightMode, userNameText, Color.parseColor("#333333"),
                Color.parseColor("#a2aec7"));

        ThemeHelper.setButtonTextColorByTheme(nightMode, loginButton, Color.parseColor("#333333"),
                Color.parseColor("#a2aec7"));

        ThemeHelper.setButtonBackground(nightMode, loginButton, R.drawable.psuh_night_btn,
                R.drawable.popup_button_night);
        ThemeHelper.setImageByTheme(nightMode, theme, editChannelButton, R.drawable.set_channel_night_blue,
                R.drawable.set_channel_night_red, R.drawable.set_channel_night,
                R.drawable.set_channel_night_night);
        // The list divider is swapped as a drawable, so each call creates a new Drawable from
        // resources.
        ThemeHelper.setDividerByTheme(nightMode, menuList,
                getResources().getDrawable(R.drawable.item_divider),
                getResources().getDrawable(R.drawable.category_divider_line));
    }

    /**
     * Shows the panel for a user: typeId is shown as the name, and title is passed to ImageManager
     * as the avatar source, with default_avatar as the placeholder.
     */
    private void showUser(ArticleIndex user)
    {
        currentUser = user;
        userInfoLayout.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);
        userNameText.setText(user.typeId);
        ImageManager.getInstance().display(user.title, avatarView, R.drawable.default_avatar);
    }

    /**
     * Clears the user in three places: this field, the application, and the stored username with
     * auto-login. The drawer panel's visibility is not changed here.
     */
    private void clearUser()
    {
        currentUser = null;
        app.setUser(null);
        UserSettings settings = UserSettings.getInstance(this);
        settings.setUsername("");
        settings.setAutoLogin(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before initMenu inflates any layout, so the views are created with the chosen
        // theme.
        ThemeHelper.applyTheme(this);
        initPush();
        UmengHelper.init(this);
        initData();
        // Only posts the poll; its first check runs after onCreate returns, and initMenu still
        // completes first.
        startSync();
        initMenu();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ThemeManager.getInstance().unregisterListener(this);
        app.removeListener(this);
    }

    private void startSync()
    {
        // HomeSyncRunnable reposts itself with a 1000 ms delay on every run, so this single post
        // starts a repeating check.
        handler.post(new HomeSyncRunnable(this));
    }

    /**
     * Uploads the current user's channels and collections as JSON under request type 3, and
     * onResponse handles the reply. The caller must ensure currentUser is not null.
     */
    final void syncData()
    {
        // currentUser is read here without a null check; the poll calls this only when it is
        // non-null.
        ArrayList<ChannelTag> channelList = ChannelDao.queryChannels(currentUser);
        ArrayList<NewsItem> collectList = CollectDao.queryCollects(currentUser);
        try
        {
            String channelJson = JsonUtils.toJson(channelList);
            String collectJson = JsonUtils.toJson(collectList);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("m", "setsynchron");
            params.put("userid", currentUser.articleId);
            params.put("collectair", collectJson);
            params.put("channel", channelJson);
            request(params, 3);
            // If building the JSON or the request throws, this line is skipped, syncPending stays
            // true and the next one-second check tries again.
            syncPending = false;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The ad container's visibility is chosen once, from network availability at creation time,
     * and is not updated later.
     */
    private void initAd()
    {
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        AdView baiduAdView = new AdView(this);
        AdListener listener = new AdListener(this);
        baiduAdView.setListener(listener);
        adLayout.addView(baiduAdView);

        if (NetworkUtils.isNetworkAvailable(this))
            adLayout.setVisibility(View.VISIBLE);
        else
            adLayout.setVisibility(View.GONE);
    }

    /**
     * Only NIGHT triggers a repaint; any other mode value is ignored here.
     */
    @Override
    public void onThemeChanged(int newTheme)
    {
        if (newTheme == ThemeMode.NIGHT)
        {
            applyTheme();
        }
    }

    /**
     * Other request types and non-success states are ignored. A reply such as {"status":-1} shows
     * the toast and clears the user, status 0 or above does nothing, and unparsable data also
     * clears the user.
     */
    @Override
    public void onResponse(LoadResult result)
    {
        // Request type 3 is the sync upload; a negative status means it was rejected
        if (result.getType() == 3
                && result.getState() == LoadState.SUCCESS)
        {
            try
            {
                JSONObject object = new JSONObject(result.getData());
                int status = object.getInt("status");
                if (status < 0)
                {
                    ToastUtils.show("同步失败");
                    clearUser();
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
                clearUser();
            }
        }
    }

    @Override
    public void onLoaded(ArticleIndex user)
    {
        showUser(user);
    }

    /**
     * Shows the login button in place of the user panel, but unlike clearUser it leaves the
     * application user and stored settings unchanged.
     */
    @Override
    public void onFailed(ArticleIndex user)
    {
        currentUser = null;
        userInfoLayout.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCached(ArticleIndex user)
    {
        showUser(user);
    }

    /**
     * Request code 1 matches the channel editor launched from onClick; resultCode is not checked,
     * so channels reload even if the editor was cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1)
        {
            channels = ChannelDao.queryChannels(currentUser);
            pagerAdapter.setItems(channels);
            // Setting the adapter again and rebinding the indicator makes the pager and tabs
            // rebuild from the reloaded channel list.
            viewPager.setAdapter(pagerAdapter);
            tabIndicator.setViewPager(viewPager);
            tabIndicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Exit only when back is pressed twice within 2.5 seconds
        if (backPressCount == 0)
        {
            backPressCount++;
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else
        {
            backPressCount = 0;
            // Example: a press at t=0 shows the toast, and a press at t=2000 gives 2000 < 2500, so
            // the app exits. A second press at t=3000 only resets the counter without a toast, so
            // the next press starts the cycle over.
            long duration = System.currentTimeMillis() - lastBackPressTime;
            if (duration < 2500)
            {
                finish();
                // Ends the whole process right after finishing, not just this activity.
                System.exit(0);
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // Each id is a view that initViews or initMenu registered with this listener; any other id
        // does nothing.
        switch (view.getId())
        {
            case R.id.menu_button:
                menuDrawer.toggleMenu();
                break;
            case R.id.user_info_panel:
                startActivity(new Intent(this, UserActivity.class));
                break;
            case R.id.regist_button:
                startActivity(new Intent(this, RegistActivity.class));
                break;
            case R.id.search_button:
                startActivity(new Intent(this, SearchViewActivity.class));
                break;
            case R.id.set_channel_button:
                Intent intent = new Intent(this, EditChannelActivity.class);
                // Request code 1 is what onActivityResult checks before reloading the channels.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Positions are fixed indices, so they must match the order of rows that DrawerMenuAdapter
        // supplies.
        switch (position)
        {
            case 0:
                startActivity(new Intent(this, MyCollectActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, RecommendAppActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, FBCustomActivity.class));
                break;
            case 3:
                // After toggling, the setting is read back from AppSettings instead of flipping
                // the field, so the dialog and the repaint use the stored value.
                ThemeHelper.toggleNightMode();
                nightMode = AppSettings.getInstance(this).isNightModel();
                themeDialog.setNightMode(nightMode);
                applyTheme();
                break;
            case 4:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            default:
                break;
        }
    }
}
