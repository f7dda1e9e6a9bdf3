/*
 * Phone-number login screen that uses an SMS verification code. The regist button sends request
 * type 1 to get a code, and the submit button sends the phone and code as type 2. onResponse
 * routes each reply by its type. A successful login is stored through UserDao, set on the
 * application if nobody is logged in yet, and marked for auto-login; then SyncActivity opens and
 * this screen finishes. Both text fields share a RegistTextWatcher bound to this activity, and the
 * submit button starts disabled.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nooice.library.net.LoadResult;
import com.nooice.library.net.LoadState;
import com.nooice.library.widgets.ProgressDialog;
import com.nooice.library.widgets.ToastUtils;
import com.caldanix.stock.R;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.base.SwipeBackActivity;
import com.caldanix.stock.database.UserDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.setting.AppSettings;
import com.caldanix.stock.setting.UserSettings;
import com.caldanix.stock.widgets.RKRegistButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends SwipeBackActivity implements OnClickListener {

	RKRegistButton registButton;
	EditText phoneEdit;
	EditText codeEdit;
	Button submitButton;

	boolean nightMode;
	int themeId;

	/**
	 * Cleared before each code request and set to the "code" value of a successful reply.
	 * submitLogin sends the typed code, not this field.
	 */
	String authCode;

	private ProgressDialog loadingDialog;
	
	private void loadSettings() {
		AppSettings settings = AppSettings.getInstance(this);
		nightMode = settings.isNightModel();
		themeId = settings.getThemeId();
	}
	
	/**
	 * The ArticleIndex filled in onResponse carries the username in tagId, and that value is saved
	 * as the auto-login username.
	 */
	private void saveUser(ArticleIndex user) {
		UserDao.saveUser(user);
		RKApplication app = (RKApplication) getApplication();
		// An existing application login is kept as it is, while UserDao and UserSettings still
		// take the new user.
		if (!app.isLoggedIn()) {
			app.setUser(user);
		}
		UserSettings settings = UserSettings.getInstance(this);
		settings.setAutoLogin(true);
		settings.setUsername(user.tagId);
	}

	private void initViews() {
		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setText("取消");
		backButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.arrow_back_white), null, null, null);
		backButton.setOnClickListener(this);

		((TextView) findViewById(R.id.header_title)).setText("登录");
		
		findViewById(R.id.clear_button).setOnClickListener(this);
		
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(this);

		registButton = (RKRegistButton) findViewById(R.id.regist_button);
		registButton.setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		phoneEdit.addTextChangedListener(new RegistTextWatcher(this));

		codeEdit = (EditText) findViewById(R.id.code_edit);
		codeEdit.addTextChangedListener(new RegistTextWatcher(this));

	}

	private void submitLogin() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", "login");
		params.put("username", phoneEdit.getText().toString());
		params.put("code", codeEdit.getText().toString());
		// The 2 matches the type-2 branch in onResponse, which handles the login reply.
		request(params, 2);
	}

	private void onRegistButtonClick() {
		// Request the auth code only in the button states that allow sending.
		switch (registButton.getState()) {
		case 2:
			sendAuthCode();
			registButton.setState(3);
			break;

		case 3:
			sendAuthCode();
			break;

		default:
			break;
		}

	}

	private void sendAuthCode() {
		authCode = null;
		// The dialog is created on first use and then reused; onResponse hides it for every reply
		// of either type.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}
		loadingDialog.setMessage("加载中");
		loadingDialog.show();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", "getAuthCode");
		params.put("phone", phoneEdit.getText().toString());
		request(params, 1);
	}

	@Override
	public void onResponse(LoadResult result) {
		if (loadingDialog != null) {
			loadingDialog.hide();
		}
		if (result.getType() == 1) {
			if (result.getState() == LoadState.SUCCESS) {
				try {
					JSONObject json = new JSONObject(result.getData());
					int state = json.getInt("status");
					String data = json.getString("code");
					// The "code" field is read before the status check, so a reply without it
					// throws and shows the generic error. When status is not positive, that field
					// holds a message that is shown as a toast.
					if (state > 0) {
						authCode = data;
						ToastUtils.show("验证码已发送至您的手机");
						registButton.setState(4);
					} else {
						ToastUtils.show(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showError();
				}
			} else {
				ToastUtils.showError();
			}
		}
		if (result.getType() == 2) {
			if (result.getState() == LoadState.SUCCESS) {
				try {
					JSONObject json = new JSONObject(result.getData());
					JSONObject data = json.getJSONObject("data");
					ArticleIndex user = new ArticleIndex();
					user.articleId = data.getString("userid");
					user.tagId = data.getString("username");
					user.typeId = data.getString("nickname");
					user.title = data.getString("usericon");
					saveUser(user);
					// Reached only if all four user fields parse. Any missing key leaves the user
					// on this screen with an error toast and nothing saved.
					Intent intent = new Intent(this, SyncActivity.class);
					startActivity(intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showError();
				}
			} else {
				ToastUtils.showError();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_button:
			onRegistButtonClick();
			break;
		case R.id.submit_button:
			submitLogin();
			break;
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.clear_button:
			// Empties only the code field; the phone number stays.
			codeEdit.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);
		setContentView(R.layout.activity_regist);
		setGestureEnabled(true);
		loadSettings();
		initViews();
	}

}
