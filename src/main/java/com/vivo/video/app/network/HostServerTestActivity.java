/*
 * Lets the user pick or type the server host. The screen labels four radio buttons with the known
 * hosts, shows the saved host, and checks that host's button when it matches one exactly. A tapped
 * choice is copied into the text field, and on back the field's trimmed text is saved through
 * HostApi.setDefaultHost.
 */
package com.vivo.video.app.network;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vivo.video.app.R;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;

import java.util.Objects;

public class HostServerTestActivity extends BaseActivity {
	/**
	 * The order must match the radio buttons' child order in rg_host, since both the change
	 * listener and updateSelectedItem turn a child index into an index here.
	 */
	private static final String[] APIS = {
		HostApi.APP_TEST_HOST,
		HostApi.SERVER_DEV_HOST,
		HostApi.SERVER_TEST_HOST,
		HostApi.SERVER_RELEASE_HOST,
	};

	private String mCurrentHost;

	private TextView mCurrentIpTv;
	private RadioButton mAppTestRb;
	private RadioButton mServerDevRb;
	private RadioButton mServerTestRb;
	private RadioButton mServerReleaseRb;
	private RadioGroup mRg;
	private EditText mHostEt;

	@Override
	protected int getContentLayout() {
		return R.layout.host_activity_server_test;
	}

	@Override
	protected int getTitleResId() {
		return R.string.host_test_title;
	}

	@Override
	protected void onTitleLeftButtonClicked() {
		onBackPressed();
	}

	@Override
	protected void initContentView() {
		super.initContentView();

		mCurrentIpTv = (TextView) findViewById(R.id.tv_test_ip);
		mRg = (RadioGroup) findViewById(R.id.rg_host);
		mAppTestRb = (RadioButton) findViewById(R.id.host_rb_app_test);
		mAppTestRb.append(APIS[0]);
		mServerDevRb = (RadioButton) findViewById(R.id.host_rb_server_dev);
		mServerDevRb.append(APIS[1]);
		mServerTestRb = (RadioButton) findViewById(R.id.host_rb_server_test);
		mServerTestRb.append(APIS[2]);
		mServerReleaseRb = (RadioButton) findViewById(R.id.host_rb_server_release);
		mServerReleaseRb.append(APIS[3]);
		mCurrentIpTv.setText("当前IP: " + HostApi.getDefaultHost());
		// The host saved on back: the saved one, a choice below, or one typed in (e.g. a local server)
		mHostEt = findViewById(R.id.host_et_custom);
		mHostEt.setText(HostApi.getDefaultHost());

		// This runs before the listener below is attached, so checking the saved host's button
		// does not fire it.
		updateSelectedItem();

		mRg.setOnCheckedChangeListener((group, checkedId) -> {
			// The checked button's position among the group's children selects its host; tapping
			// the third button, for instance, puts SERVER_TEST_HOST in the field.
			int id = group.indexOfChild(findViewById(group.getCheckedRadioButtonId()));
			if (id < APIS.length) {
				mCurrentHost = APIS[id];
				mHostEt.setText(mCurrentHost);
			}
		});
	}

	private void updateSelectedItem() {
		final String host = HostApi.getDefaultHost();
		int checkedIndex = -1;
		for (int i = 0; i < APIS.length; i++) {
			final String item = APIS[i];
			// Only an exact match counts: a typed host that differs by one character, such as a
			// trailing slash, leaves every button unchecked.
			if (Objects.equals(item, host)) {
				checkedIndex = i;
				mCurrentHost = item;
				break;
			}
		}
		if (checkedIndex != -1) {
			((RadioButton) mRg.getChildAt(checkedIndex)).setChecked(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is blocked while no host is given. The choice is saved only here, when leaving.
		mCurrentHost = mHostEt.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(mCurrentHost)) {
			ToastUtils.show("请选择host");
		} else {
			HostApi.setDefaultHost(mCurrentHost);
			super.onBackPressed();
		}
	}

}
