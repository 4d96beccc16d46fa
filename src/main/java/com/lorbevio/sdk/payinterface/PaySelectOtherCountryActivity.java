/*
 * Shows a list of countries parsed from the "payOtherCountry" preference, where the user can pick
 * a country for another payment channel. If that value is empty or "fail", it shows a
 * network-error toast and closes instead. Tapping a row saves the English name and country to
 * preferences and calls PopApi.payOtherChannel. The price passed is the stored "productPrice", or
 * "-1" when that is empty. Typing in the search box filters the list by a case-insensitive
 * substring of "nameen". The close button and the back key both return to
 * PaySelectOtherMehodActivity.
 */
package com.lorbevio.sdk.payinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaySelectOtherCountryActivity extends Activity {
	private EditText searchPopSelOtherPayText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before any content view is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String json = PreferenceUtil.getString(this, "payOtherCountry");
		StringUtil.showLog("PaySelectOtherCountryActivity-json:" + json);
		// The layout is only inflated when usable data exists, so the views and fields below stay
		// unset on the error path.
		if (!"fail".equals(json) && !"".equals(json)) {
			setContentView(R.layout.pop_sel_other_country);
			searchPopSelOtherPayText = (EditText) findViewById(R.id.search_pop_sel_other_country_text);
			// Declared final so the listeners can use it. Every entry is read through its "nameen"
			// and "country" keys.
			final List<Map<String, Object>> list = StringUtil.stringToMap(json);

			PaySelectOtherCountryAdapter adapter = new PaySelectOtherCountryAdapter(this, list);
			ListView listView = (ListView) findViewById(R.id.pop_sel_other_country_listView);
			listView.setAdapter(adapter);
			listView.setDividerHeight(0);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					StringUtil.showLog("showFAQ-string:" + position);
					// The loop handles only the entry whose index equals the tapped position, so
					// each tap sends at most one payOtherChannel call.
					if (list != null && list.size() > 0) {
						for (int j = 0; j < list.size(); j++) {
							if (j == position) {
								PreferenceUtil.pubString(PaySelectOtherCountryActivity.this,
										"newpopcountryen", list.get(j).get("nameen").toString());
								PreferenceUtil.pubString(PaySelectOtherCountryActivity.this,
										"newcountry", list.get(j).get("country").toString());
								// An empty "productPrice" is passed on as "-1".
								if (!"".equals(PreferenceUtil.getString(
										PaySelectOtherCountryActivity.this, "productPrice"))) {
									PopApi.sharedInstance().payOtherChannel(
											PaySelectOtherCountryActivity.this,
											list.get(j).get("country").toString(),
											PreferenceUtil.getString(
													PaySelectOtherCountryActivity.this,
													"productPrice"));
								} else {
									PopApi.sharedInstance().payOtherChannel(
											PaySelectOtherCountryActivity.this,
											list.get(j).get("country").toString(), "-1");
								}
							}
						}
					}
				}
			});
			// 编辑框列表监听筛选
			searchPopSelOtherPayText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					// Each keystroke filters the full list again, not the previous result, so
					// deleting characters widens the matches again. Example: "in" matches both
					// "India" and "Finland", and "ind" keeps only "India".
					if (searchPopSelOtherPayText.getText().toString() != null) {
						String query = searchPopSelOtherPayText.getText().toString().toLowerCase();
						final List<Map<String, Object>> newlist = new ArrayList<Map<String, Object>>();

						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).get("nameen").toString().toLowerCase().contains(query)) {
								StringUtil.showLog("searchfaq-list" + i + ":"
										+ list.get(i).get("nameen"));
								newlist.add(list.get(i));
							}
						}
						ListView newlistView = (ListView) PaySelectOtherCountryActivity.this
								.findViewById(R.id.pop_sel_other_country_listView);
						// A new adapter is built for every change, and the click listener is
						// replaced as well. Positions now index into newlist, so the original
						// listener would choose the wrong country.
						PaySelectOtherCountryAdapter adapter = new PaySelectOtherCountryAdapter(
								PaySelectOtherCountryActivity.this, newlist);

						newlistView.setAdapter(adapter);
						newlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
								StringUtil.showLog("showFAQ1111-string:" + position);
								if (newlist != null && newlist.size() > 0) {
									for (int j = 0; j < newlist.size(); j++) {
										if (j == position) {
											PreferenceUtil.pubString(
													PaySelectOtherCountryActivity.this,
													"newpopcountryen", newlist.get(j).get("nameen")
															.toString());
											PreferenceUtil.pubString(
													PaySelectOtherCountryActivity.this,
													"newcountry", newlist.get(j).get("country")
															.toString());
											if (!"".equals(PreferenceUtil.getString(
													PaySelectOtherCountryActivity.this,
													"productPrice"))) {
												PopApi.sharedInstance().payOtherChannel(
														PaySelectOtherCountryActivity.this,
														newlist.get(j).get("country").toString(),
														PreferenceUtil
																.getString(
																		PaySelectOtherCountryActivity.this,
																		"productPrice"));
											} else {
												PopApi.sharedInstance().payOtherChannel(
														PaySelectOtherCountryActivity.this,
														newlist.get(j).get("country").toString(),
														"-1");
											}
										}
									}
								}
							}
						});
					}

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {

				}

			});
			// This field is declared further down and only assigned when the data was usable.
			popSelOtherCountryClose = (ImageButton) findViewById(R.id.pop_sel_other_country_close);
			popSelOtherCountryClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NoDoubleClickUtil.initLastClickTime();
					Intent intent = new Intent(PaySelectOtherCountryActivity.this,
							PaySelectOtherMehodActivity.class);
					startActivity(intent);
					finish();

				}
			});
		}else{
			// With no usable country data, the screen closes right after the toast and opens no
			// other activity.
			NoDoubleClickUtil.initLastClickTime();
			UiUtil.showToast(this, FontAndLangSetUtil.errorNetWork(this, 5, true));
			finish();
		}
	}

	/**
	 * Holds the close button; it is only set on the path that inflates the layout.
	 */
	private ImageButton popSelOtherCountryClose;

	@Override
	public void onBackPressed() {
		StringUtil.showLog("onBackPressed");
		NoDoubleClickUtil.initLastClickTime();
		Intent intent = new Intent(PaySelectOtherCountryActivity.this,
				PaySelectOtherMehodActivity.class);
		startActivity(intent);
		finish();
	}

}
