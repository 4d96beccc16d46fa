package com.brivetor.android.sdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.BrivetorConfig;
import com.brivetor.android.sdk.constant.LocalizedText;
import com.brivetor.android.sdk.model.Country;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.model.SharedPrefs;
import com.brivetor.android.sdk.util.LayoutFactory;
import com.brivetor.android.sdk.util.ListUtils;
import com.brivetor.android.sdk.util.SdkSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * This is the base fragment class.
 */
public class BrivetorBaseFragment extends DialogFragment {
	
	/**
	 * Read from SdkSettings in onActivityCreated and updated with the chosen method in
	 * selectPaymentMethod.
	 */
	protected PayRequest payRequest;
	
	/**
	 * List of countries loaded from assets.
	 */
	protected static List<Country> countries;
	/**
	 * Weak reference to activity which opened this fragment.
	 */
	protected static WeakReference<BrivetorActivity> activityRef;
	
	/**
	 * Filled by CountryLoader on its background thread, one list per group value, in file order.
	 */
	private SparseArray<ArrayList<Country>> countriesByGroup = new SparseArray<ArrayList<Country>>();
	
	/**
	 * Use it to load list of countries from assets and save to static {@link #countries} field.
	 * @param context context to access asset manager.
	 */
	protected void loadCountries(Context context) {
			CountryLoader loader = new CountryLoader(context);
			loader.execute(new Void[0]);
	}

	/**
	 * Searches country by code in {@link #countries} and returns its name.
	 * @param code country code.
	 * @return country name.
	 */
	public String findCountryName(String code) {
		// Empty string when the list is not loaded yet or nothing matches; with several matches
		// the last one in list order wins.
		String name = "";
		if (countries != null) {
			for (Country country : countries){
				if (country.getCode().toLowerCase(Locale.ENGLISH).contains(code.toLowerCase())) {
					name = country.getLocalizedName();
				}
			}
		}
		return name;
	}
	
	/**
	 * Converts dp units to pixels.
	 * @param dp value in dp units.
	 * @return value in px units.
	 */
	public int dpToPx(float dp) {
		return SdkSettings.dpToPx(getActivity(), dp);
	}
	
	/**
	 * Converts px units to dp.
	 * @param px value in px units.
	 * @return converted value.
	 */
	public int pxToDp(float px) {
		return SdkSettings.pxToDp(getActivity(), px);
	}

	
	/**
	 * Returns the text for the given key in the current language.
	 * @param resName text key.
	 * @return localized string.
	 */
	protected String getLocalizedString(String resName) {
		// Precedence: SDK language, then the API config language, then the device locale.
		String localizedString = "";

		if (!ListUtils.isEmpty(SdkSettings.getLanguage())) {
			localizedString = LocalizedText.getText(getActivity(), resName, SdkSettings.getLanguage());
		} else if (!ListUtils.isEmpty(BrivetorConfig.getLanguage())) {
			//Try api configuration
			localizedString = LocalizedText.getText(getActivity(), resName, BrivetorConfig.getLanguage());
		} else {
			// Try default Locale
			String language = Locale.getDefault().getLanguage();
			// Chinese for Taiwan, Hong Kong or Macau maps to the "tw" text set; other zh locales
			// use plain "zh".
			if (language.equals("zh")) {
				String country = Locale.getDefault().getCountry().toLowerCase();
				if (country.equals("tw") || country.equals("hk") || country.equals("mo")) {
					return LocalizedText.getText(getActivity(), resName, "tw");
				}
			}
			localizedString = LocalizedText.getText(getActivity(), resName, language);
		}
		return localizedString;
	}
	
	public int getWidgetColor(){
		return  SdkSettings.getWidgetColor();
	}

	// Image processing utils

	/**
	 * Scales a source bitmap.
	 * @param source source bitmap.
	 * @param xScale horizontal scaling coefficient.
	 * @param yScale vertical scaling coefficient.
	 * @return scaled bitmap.
	 */
	public Bitmap scaleBitmap(Bitmap source, float xScale, float yScale) {
		Bitmap canvasBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        int dstWidth = canvasBitmap.getWidth();
        int dstHeight = canvasBitmap.getHeight();
        Canvas canvas = new Canvas(canvasBitmap);
        Matrix m = new Matrix();
        m.postScale(xScale, yScale);
        Bitmap scaledSrc = Bitmap.createBitmap(source, 0, 0, dstWidth, dstHeight, m, true);
        Rect src = new Rect(0, 0, source.getWidth(), source.getHeight());
        Rect dst = new Rect(0, 0, dstWidth, dstHeight);
        canvas.drawBitmap(scaledSrc, src, dst, null);
		return scaledSrc;
	}
	
	/**
	 * Returns true if the layout direction is right-to-left.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public boolean isRtl() {
		// Layout direction is only readable from API 17; older devices always report
		// left-to-right.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
		} else {
			return false;
		}
	}
	
	/**
	 * Return true if API supports RTL layout
	 */
	public boolean hasRtlSupport() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}
	
	// Preferences save/load utils
	
	/**
	 * Loads from preferences
	 */
	public String loadString(String key) {
		// Every key is prefixed with "BRIVETOR_", so "lang" is stored as "BRIVETOR_lang"; load and
		// save must use the same bare key.
		return SharedPrefs.getInstance(getActivity()).getString("BRIVETOR_" + key);
	}
	
	public void saveString(String key, String value) {
		SharedPrefs.getInstance(getActivity()).putString("BRIVETOR_" + key, value);
	}
	
	public void saveBoolean(String key,  boolean value) {
		SharedPrefs.getInstance(getActivity()).putBoolean("BRIVETOR_" + key, value);
	}
	
	public boolean loadBoolean(String key) {
		return SharedPrefs.getInstance(getActivity()).getBoolean("BRIVETOR_" + key);
	}
	
	// Countries loading classes

	/**
	 * This class loads country list in background.
	 */
	protected class CountryLoader extends AsyncTask implements Comparator {
		private Context context;
		public CountryLoader(Context context) {
			this.context = context;
		}

		public int compareCountries(Country c1, Country c2) {
			return c1.getName().compareTo(c2.getName());
		}

		protected ArrayList<Country> readCountries(Void... params) {
			// Only a capacity hint; files with more lines still load fully.
			ArrayList<Country> results = new ArrayList<Country>(233);
			BufferedReader inputStream = null;
			try {
				inputStream = new BufferedReader(new InputStreamReader(context.getApplicationContext().getAssets().open("countries.dat"), "UTF-8"));
				int i = 0;
				String line;
				while (  (line = inputStream.readLine()) != null  ) {
					// The line index is passed to Country, so reordering the asset file changes
					// those indices.
					Country country = new Country(context, line, i);
					results.add(country);
					ArrayList<Country> countryList = countriesByGroup.get(country.getGroup());
					if (countryList == null) {
						countryList = new ArrayList<Country>();
						countriesByGroup.put(country.getGroup(), countryList);
					}

					countryList.add(country);
					i++;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return results;
		}

		protected void storeCountries(ArrayList<Country> results) {
			BrivetorBaseFragment.countries = results;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return readCountries((Void[]) params);
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareCountries((Country) lhs, (Country) rhs);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread, so the static list is only swapped there.
			storeCountries((ArrayList<Country>) result);
		}
	}
	
	/**
	 * Shows the dialog by setting the private state flags of {@link DialogFragment} through reflection
	 * and committing the transaction allowing state loss.
	 */
	private static final Class dialogFragmentClass = android.support.v4.app.DialogFragment.class;
	/**
	 * Sets the same private flags that DialogFragment.show sets, then commits allowing state loss,
	 * so it works after onSaveInstanceState; the dialog may not be restored. If a field is
	 * missing, the error is printed and the transaction is still committed.
	 */
	public void showAllowingStateLoss(FragmentManager manager, String tag) {
		try {
			Field dismissFlagField = dialogFragmentClass.getDeclaredField("mDismissed");
			dismissFlagField.setAccessible(true);
			dismissFlagField.set(this, false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		try {
			Field shownFlagField = dialogFragmentClass.getDeclaredField("mShownByMe");
			shownFlagField.setAccessible(true);
			shownFlagField.set(this, true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Starts the country load before reading the pay request; the list may not be ready yet
		// when this returns.
		loadCountries(getActivity());
		payRequest = (PayRequest) SdkSettings.getPayRequest();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
		} else {
			setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
		}
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Must run before the dialog content is set, or the window feature request fails.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		int width;
		// The dialog spans the full display width; the height follows its content.
		width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		Window window = getDialog().getWindow();
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}
	
	protected View createEmptyView() {
		TextView emptyText = new TextView(getActivity());
		LinearLayout.LayoutParams params = LayoutFactory.linearParamsWithGravity(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		emptyText.setTextSize(16);
		emptyText.setTextColor(Color.BLACK);
        emptyText.setPadding(0, dpToPx(50), 0, dpToPx(20));
        emptyText.setText("\nNo payment options available\n");
        emptyText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		emptyText.setLayoutParams(params);		
		return emptyText;
	}
	
	protected void selectPaymentMethod(PopularPayment payment) {
		// The method id is recorded as used before payment starts, even if the activity is already
		// gone.
		SdkSettings.getUsedPaymentIds().add(payment.getPMId());
		payRequest.setPMId(payment.getPMId()).setPmNmae(payment.getName()); 
		if (activityRef.get() != null) {
			activityRef.get().startPayment(payRequest, false);
		}
	}
}
