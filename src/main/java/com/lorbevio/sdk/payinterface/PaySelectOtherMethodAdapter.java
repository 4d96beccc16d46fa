/*
 * Turns each map in list into one text row of the values stored under the adapter's keys, in key
 * order; the public constructor uses "name" alone, and subclasses pass their own keys to the
 * protected one.
 */
package com.lorbevio.sdk.payinterface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbevio.sdk.util.DensityUtil;

import java.util.List;
import java.util.Map;

/**
 * One row per pay channel, showing its name. The other pay lists use it with their own fields.
 */
public class PaySelectOtherMethodAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private String[] keys;

	public PaySelectOtherMethodAdapter(Context context, List<Map<String, Object>> list) {
		this(context, list, "name");
	}

	/**
	 * keys fixes the order in which values are joined; an empty keys array gives every row blank
	 * text.
	 */
	protected PaySelectOtherMethodAdapter(Context context, List<Map<String, Object>> list, String... keys) {
		this.context = context;
		this.list = list;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView, and its padding and text are set
		// again on every call.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = DensityUtil.dip2px(context, 12);
		row.setPadding(padding, padding, padding, padding);
		StringBuilder text = new StringBuilder();
		for (String key : keys) {
			Object value = list.get(position).get(key);
			if (value != null) {
				// Null values are skipped and the rest are joined by two spaces: with product keys
				// and values Gems, 100, null, USD the row reads "Gems  100  USD".
				text.append(text.length() > 0 ? "  " : "").append(value);
			}
		}
		row.setText(text);
		return row;
	}
}
