/*
 * Shows a country picker dialog with a title, a search field and a list of countries, built in
 * code rather than inflated. The list shows visibleCountries, a private copy of the inherited
 * static countries list, so the static list must be loaded before onCreateView runs. Each edit in
 * the search field rebuilds that copy in place and refreshes the adapter. A tap hands the chosen
 * country's localized name and code to the listener, then dismisses. buildCountryRow stores the
 * row's views in fragment fields, and getView copies them into a ViewHolder right away.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.android.sdk.model.Country;
import com.brivetor.android.sdk.util.BitmapLoader;
import com.brivetor.android.sdk.util.LayoutFactory;
import com.brivetor.android.sdk.util.SdkSettings;
import com.brivetor.android.sdk.util.ViewStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This fragment is representing country selection popup.
 */
public class SelectCountryFragment extends BrivetorBaseFragment {

	/**
	 * Listener interface to receive callbacks about selected country.
	 */
	public interface OnCountrySelectedListener {
		/**
		 * Called on country was selected.
		 * @param name country name.
		 * @param code country code.
		 */
		public void onCountrySelected(String name, String code);
	}

	/**
	 * Each row keeps its three views in its tag, so a recycled row is filled again without
	 * building a new layout.
	 */
	static class ViewHolder {
		public TextView nameView;
		public TextView subtitleView;
		public ImageView flagView;	
	}

	/**
	 * The adapter keeps the same list object as visibleCountries, so filterByQuery can change that
	 * list in place and only needs to call notifyDataSetChanged.
	 */
	public class CountryAdapter extends BaseAdapter {
		List<Country> countries;

		public CountryAdapter(List<Country> countries) {
			this.countries = countries;
		}

		public Country getCountry(int position) {
			return countries.get(position);
		}

		public int getCount() {
			return countries.size();
		}

		@Override
		public Object getItem(int position) {
			return getCountry(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = null;
			ViewHolder holder;
			Country country = getCountry(position);
			// buildCountryRow hands back only the root view and leaves the child views in the
			// fragment fields; they must be copied into the holder before another row is built and
			// overwrites them.
			if (convertView == null) {
				holder = new ViewHolder();		
				row = buildCountryRow();
				holder.flagView = flagView;
				holder.subtitleView = subtitleView;
				holder.nameView = nameView;
				row.setTag(holder);
			} else {
				row = convertView;
				holder = (ViewHolder) row.getTag();
			}

			holder.nameView.setText(country.getLocalizedName());
			// When the localized name equals the base name the subtitle is hidden, so the same
			// text does not show twice; otherwise it shows the base name under the localized one.
			if (country.getName().equals(country.getLocalizedName()))
				holder.subtitleView.setVisibility(View.GONE);
			else {
				holder.subtitleView.setText(country.getName());
				holder.subtitleView.setVisibility(View.VISIBLE);
			}

			// Gives "f" plus the flag index padded with zeros to at least three digits: index 7
			// gives "f007" and 123 gives "f123". The fixed English locale keeps the digits ASCII.
			String flagName = String.format(new Locale("en"), "f%03d", country.getFlagIndex());
			Bitmap bitmap = BitmapLoader.loadFlag(getActivity(), flagName);
			// A recycled row may have hidden its flag for an earlier country, so the visibility is
			// set in both branches.
			if (bitmap != null) {
				holder.flagView.setImageBitmap(bitmap);
				holder.flagView.setVisibility(View.VISIBLE);
			} else
				holder.flagView.setVisibility(View.GONE);
			return row;
		}
	}

	public static final String TAG = SelectCountryFragment.class.getSimpleName();
	private ImageView flagView;
	private TextView subtitleView;
	private TextView nameView;
	private CountryAdapter adapter;
	private ListView listView;
	private List<Country> visibleCountries;
	private OnCountrySelectedListener listener;
	/**
	 * Scratch lists cleared and refilled by each filterByQuery call, so two groups of matches can
	 * be joined in order.
	 */
	private List<Country> otherMatches = new ArrayList<Country>();
	private List<Country> prefixMatches = new ArrayList<Country>();
	
	public void setListener(OnCountrySelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Creates a new instance of fragment.
	 * @return fragment instance.
	 */
	public static SelectCountryFragment newInstance() {
		return new SelectCountryFragment();
	}

	/**
	 * Resets the visible list of countries to a copy of the full countries list.
	 * @return visible list.
	 */
	private List<Country> resetVisibleCountries() {
		// A separate list, so clearing it during filtering never empties the shared static
		// countries list.
		visibleCountries = new ArrayList<Country>();
		visibleCountries.addAll(countries);
		return visibleCountries;
	}
	
	/**
	 * Filters visible countries and notify adapter.
	 * @param query search query.
	 */
	@SuppressLint("DefaultLocale")
	private void filterByQuery(String query) {
		// The list is cleared in place rather than replaced, because the adapter holds this same
		// reference and would keep showing a replaced list.
		visibleCountries.clear();
		otherMatches.clear();
		prefixMatches.clear();
		for (Country country : countries) {
			String countryName = country.getName().toLowerCase(Locale.ENGLISH);
			String countryLocalizedName = country.getLocalizedName().toLowerCase(Locale.ENGLISH);
			// Both names are compared in lower case. An empty query is contained in every name and
			// every name starts with it, so every country goes into prefixMatches in its original
			// order and the full list comes back.
			if (countryName.contains(query.toLowerCase(Locale.ENGLISH)) || countryLocalizedName.contains(query.toLowerCase(Locale.ENGLISH))) {
				if (countryName.startsWith(query.toLowerCase(Locale.ENGLISH)) || countryLocalizedName.startsWith(query.toLowerCase(Locale.ENGLISH))) {
					prefixMatches.add(country);
				} else {
					otherMatches.add(country);
				}
			}
		}
		// Countries whose name starts with the query come first, then those that only contain it.
		// For query "an", a name that begins with "an" is listed before one that has "an" in the
		// middle, and each group keeps the loaded order.
		visibleCountries.addAll(prefixMatches);
		visibleCountries.addAll(otherMatches);
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds and returns country search layout.
	 * @return search layout.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private View buildSearchHeader() {
		// Paddings are in dp and turned into pixels for this screen: 15 dp on the sides, 17 dp
		// above and below.
		int padding = dpToPx(15);
		int vPadding = dpToPx(17);
		int smallPadding = dpToPx(5);
		LinearLayout headerLayout = LayoutFactory.createLinearLayout(getActivity(), LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		headerLayout.setPadding(padding, vPadding, padding, vPadding);

		TextView titleView = new TextView(getActivity());
		titleView.setText(getLocalizedString("SELECT_COUNTRY"));
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(20);
		titleView.setPadding(0, smallPadding, 0, smallPadding);
		titleView.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
		headerLayout.addView(titleView);

		AutoCompleteTextView filterField = new AutoCompleteTextView(getActivity());
		filterField.setFocusable(true);
		filterField.setHint(getLocalizedString("SEARCH"));
		filterField.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		ViewStyler.styleInput(filterField, getWidgetColor());
		Drawable searchIcon = new BitmapDrawable(BitmapLoader.loadIcon(getActivity(), "search_icon"));
		// These bounds are raw pixels, so the icon is 80 by 80 pixels whatever the screen density.
		searchIcon.setBounds(0, 0, 80, 80);
		filterField.setCompoundDrawables(searchIcon, null, null, null);
		// The relative call places the icon at the start side, so it moves to the right in RTL
		// layouts; it exists from API 17 on.
		if (hasRtlSupport()) filterField.setCompoundDrawablesRelative(searchIcon, null, null, null);
		filterField.setCompoundDrawablePadding(10);
		filterField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filters on every change to the text, including deletions, so clearing the field
				// shows the full list again.
				filterByQuery(s.toString());
			}
		});
		headerLayout.addView(filterField, LayoutFactory.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The list view is kept in a field because onCreateView sets its adapter and click
		// listener after this header is built.
		listView = LayoutFactory.createListView(getActivity());
		headerLayout.addView(listView);
		return headerLayout;
	}

	/**
	 * Builds a cell/row layout.
	 * @return row root cell layout.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private View buildCountryRow() {
		int smallPadding = dpToPx(5);
		int padding = dpToPx(10);
		
		RelativeLayout rootLayout = new RelativeLayout(getActivity());
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);
		if (isRtl()) rootLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		rootLayout.setPadding(padding, padding, 0, padding);

		flagView = new ImageView(getActivity());
		// The fixed id lets the names layout be placed to the right of, or at the end of, the flag
		// view.
		flagView.setId(1);
		RelativeLayout.LayoutParams params = LayoutFactory.relativeParams(dpToPx(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = smallPadding;
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// The left rule is used on every version; from API 17 the start rule and end margin also
		// apply, so the flag mirrors in right-to-left layouts.
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		if (hasRtlSupport()) {
			params.setMarginEnd(smallPadding);
			params.addRule(RelativeLayout.ALIGN_PARENT_START);
		}
		rootLayout.addView(flagView, params);

		LinearLayout namesLayout = new LinearLayout(getActivity());
		namesLayout.setOrientation(LinearLayout.VERTICAL);
		params = LayoutFactory.relativeParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, flagView.getId());
        if (hasRtlSupport()) {
            params.addRule(RelativeLayout.END_OF, flagView.getId());
        }
		rootLayout.addView(namesLayout, params);

		LinearLayout.LayoutParams textParams = LayoutFactory.linearParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		nameView = new TextView(getActivity());
		nameView.setTextSize(16);
		nameView.setTextColor(Color.BLACK);
		nameView.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
		namesLayout.addView(nameView, textParams);

		subtitleView = new TextView(getActivity());
		subtitleView.setTextColor(Color.BLACK);
		subtitleView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		namesLayout.addView(subtitleView, textParams);
		return rootLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = buildSearchHeader();
		// The copy must exist before the adapter is made, since the adapter keeps this exact list
		// object.
		visibleCountries = resetVisibleCountries();
		adapter = new CountryAdapter(visibleCountries);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While the SDK's click lock is set, taps are ignored and the keyboard stays as it
				// is.
				if (SdkSettings.isClickLocked()) return;
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				if (listener != null) {
					// The position refers to the filtered order, so visibleCountries, not
					// countries, is indexed.
					Country country = visibleCountries.get(position);
					listener.onCountrySelected(country.getLocalizedName(), country.getCode());
					// Dismissal happens only when a listener exists; with no listener the dialog
					// stays open after a tap.
					dismiss();
				}
			}
		});
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the references to views built by this fragment once it is destroyed.
		listView = null;
		flagView = null;
		subtitleView = null;
		nameView = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asks for the soft keyboard to stay visible while the dialog is shown, so the user can
		// type into the search field straight away.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
