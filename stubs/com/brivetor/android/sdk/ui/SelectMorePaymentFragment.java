/* Stand-in for the Brivetor payment SDK's SelectMorePaymentFragment: every payment method of a country, with
 * SelectCountryFragment to change the country; not the real SDK. */
package com.brivetor.android.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.util.BitmapLoader;
import com.brivetor.android.sdk.util.LayoutFactory;
import com.brivetor.android.sdk.util.PaymentMethods;

public class SelectMorePaymentFragment extends BrivetorBaseFragment implements SelectCountryFragment.OnCountrySelectedListener {
	public static final String TAG = SelectMorePaymentFragment.class.getSimpleName();
	private TextView countryView;
	private ArrayAdapter<PopularPayment> adapter;

	public static SelectMorePaymentFragment newInstance(String country) {
		SelectMorePaymentFragment fragment = new SelectMorePaymentFragment();
		Bundle args = new Bundle();
		args.putString("country", country);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The country screen needs the list now, not when the background load ends.
		if (countries == null) {
			countries = new CountryLoader(getActivity()).readCountries();
		}
		int padding = dpToPx(15);
		LinearLayout root = LayoutFactory.createLinearLayout(getActivity(), LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		root.setPadding(padding, padding, padding, padding);
		RelativeLayout header = LayoutFactory.createRelativeLayout(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		countryView = new TextView(getActivity());
		countryView.setTextSize(20);
		countryView.setTextColor(Color.BLACK);
		header.addView(countryView, LayoutFactory.relativeParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		TextView changeView = new TextView(getActivity());
		changeView.setText(getLocalizedString("SELECT_COUNTRY"));
		changeView.setTextColor(getWidgetColor());
		changeView.setPadding(padding, padding / 3, 0, padding / 3);
		RelativeLayout.LayoutParams changeParams = LayoutFactory.relativeParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		changeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		changeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		header.addView(changeView, changeParams);
		changeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectCountryFragment fragment = SelectCountryFragment.newInstance();
				fragment.setListener(SelectMorePaymentFragment.this);
				fragment.showAllowingStateLoss(getFragmentManager(), SelectCountryFragment.TAG);
			}
		});
		root.addView(header);
		root.addView(LayoutFactory.createDivider(getActivity()));

		adapter = new ArrayAdapter<PopularPayment>(getActivity(), 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = convertView != null ? (TextView) convertView : new TextView(getContext());
				PopularPayment payment = getItem(position);
				Bitmap logo = BitmapLoader.getPaymentLogo(getContext(), payment.getPMId());
				row.setText(payment.getName());
				row.setTextSize(16);
				row.setTextColor(Color.BLACK);
				row.setPadding(0, dpToPx(10), 0, dpToPx(10));
				row.setCompoundDrawablePadding(dpToPx(10));
				row.setCompoundDrawablesRelativeWithIntrinsicBounds(logo == null ? null : new BitmapDrawable(getResources(), logo), null, null, null);
				return row;
			}
		};
		ListView listView = LayoutFactory.createListView(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				selectPaymentMethod(adapter.getItem(position));
			}
		});
		root.addView(listView);
		String code = getArguments().getString("country");
		showCountry(findCountryName(code), code);
		return root;
	}

	/** The chosen country is also kept for the method list of the next payment (via "USED_COUNTRY"). */
	@Override
	public void onCountrySelected(String name, String code) {
		saveString("USED_COUNTRY", code);
		showCountry(name, code);
	}

	private void showCountry(String name, String code) {
		countryView.setText(name.length() > 0 ? name : code);
		adapter.clear();
		adapter.addAll(PaymentMethods.getAllPayments(getActivity(), code));
	}
}
