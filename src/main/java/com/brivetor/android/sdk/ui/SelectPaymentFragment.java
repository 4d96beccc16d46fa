/*
 * Builds a dialog that lists payment methods for the current pay request and hands the chosen one
 * to selectPaymentMethod. onCreateView reads the PayRequest, calls loadPaymentMethods to fill
 * popularPayments and the adapter, then calls createContentView to build a header, a divider, the
 * list (or an empty view) and an optional footer that opens SelectMorePaymentFragment. Each new
 * row is built by createItemView, which leaves its icon and name views in shared fields that
 * getView copies into a ViewHolder straight away. getInstance hands out one shared fragment and
 * refreshes its weak reference to the host activity on every call.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.util.PaymentMethods;
import com.brivetor.android.sdk.util.SdkSettings;
import com.brivetor.android.sdk.util.ListUtils;
import com.brivetor.android.sdk.util.BitmapLoader;
import com.brivetor.android.sdk.util.LayoutFactory;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PopularPayment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The annotation silences lint API-level warnings for this class; several of the newer calls are
 * guarded by SDK_INT or hasRtlSupport checks.
 */
@SuppressLint("NewApi")
public class SelectPaymentFragment extends BrivetorBaseFragment {
    private ListView    listView;
    /**
     * iconView and nameView hold only the views of the row most recently built by createItemView;
     * each new row overwrites them.
     */
    private ImageView   iconView;
    private TextView    nameView;

    /**
     * The click listener maps a list position to a payment by indexing this list, so it must hold
     * the same elements, in the same order, as the adapter.
     */
    private ArrayList<PopularPayment>   popularPayments;
    private PaymentAdapter              adapter;

    public static final String TAG = SelectPaymentFragment.class.getSimpleName();


    /**
     * The JVM creates INSTANCE when getInstance first touches this holder class, so every caller
     * gets the same fragment.
     */
    private static class SingletonHolder {
        private static SelectPaymentFragment INSTANCE = new SelectPaymentFragment();
    }

    public static SelectPaymentFragment getInstance(BrivetorActivity activity) {
        // The activity reference is replaced on every call, even though the fragment itself is
        // reused.
        activityRef = new WeakReference<>(activity);
        return SingletonHolder.INSTANCE;
    }

    /**
     * Stored as a row's tag so that a recycled row can reuse its views without calling
     * createItemView again.
     */
    class ViewHolder {
        public ImageView    icon;
        public TextView     name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // payRequest must be set before createContentView runs, because createHeaderView reads the
        // amount, currency and description from it.
        payRequest = (PayRequest) SdkSettings.getPayRequest();

        // This has to run before createContentView: createMainLayout reads popularPayments.size()
        // and createContentView attaches the adapter built here.
        loadPaymentMethods();
        getDialog().setContentView(createContentView());

        // The layout is placed directly on the dialog, so no view is returned to the fragment.
        return null;
    }

    /**
     * On Lollipop and later the view gets a ripple in 0xffeeeeee for the pressed state, with the
     * selector drawable as its mask; on older versions the selector drawable itself becomes the
     * background.
     */
    private void setRippleBackground(View v) {
        Drawable mask = createSelectorDrawable();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int[][] states = new int[][]{
                    new int[]{ android.R.attr.state_pressed} // pressed
            };

            int[] colors = new int[]{
                    0xffeeeeee
            };

            ColorStateList colorStateList = new ColorStateList(
                    states, colors
            );

            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, mask, null);

            v.setBackground(rippleDrawable);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(createSelectorDrawable());
        } else {
            v.setBackgroundDrawable(createSelectorDrawable());
        }

    }

    /**
     * StateListDrawable uses the first state set that matches, so a pressed or focused view gets
     * mask and any other view falls through to shadow. Below Jelly Bean neither drawable is given
     * a color.
     */
    public static Drawable createSelectorDrawable(){
        StateListDrawable res = new StateListDrawable();
        GradientDrawable mask = new GradientDrawable();
        GradientDrawable shadow = new GradientDrawable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mask.setColor(0xff999999);
            shadow.setColor(0xffeeeeee);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            shadow.setColor(0xffeeeeee);
            mask.setColor(0xff90d7ee);
        }
        res.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, mask);
        res.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, mask);
        res.addState(new int[]{android.R.attr.state_focused}, mask);
        res.addState(new int[]{android.R.attr.state_pressed}, mask);
        res.addState(new int[]{android.R.attr.state_focused}, mask);
        res.addState(new int[]{android.R.attr.state_enabled}, shadow);
        res.addState(new int[]{}, shadow);
        return res;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the view fields keeps the shared instance from holding on to views after
        // destruction.
        listView = null;
        iconView = null;
        nameView = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // The dismiss event is passed on to the host activity only when that activity implements
        // OnDismissListener.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
        }
    }

    /**
     * With methods configured in SdkSettings, the first seven are passed to
     * PaymentMethods.getPayments. Otherwise the stored COUNTRY value is tried first, then the
     * device country if PaymentMethods knows it, then "global". For example, with no configured
     * methods, an empty stored country and an unknown device country, popularPayments stays unset
     * and the global list is used. Only this fallback path runs through filterPayments.
     */
    private void loadPaymentMethods() {
        if (SdkSettings.getPaymentMethods().length > 0) {
            String[] payment_methods = SdkSettings.getPaymentMethods();
            popularPayments = PaymentMethods.getPayments(getActivity(), Arrays.copyOfRange(payment_methods, 0, 7));
        } else {
            if (!ListUtils.isEmpty(loadString("COUNTRY"))) {
                popularPayments = PaymentMethods.getPopularPayments(getActivity(), loadString("COUNTRY"));
            } else if (PaymentMethods.hasCountry(getActivity(), SdkSettings.getCountry(getActivity()))) {
                popularPayments = PaymentMethods.getPopularPayments(getActivity(), SdkSettings.getCountry(getActivity()));
            }

            // This covers both an unmatched country, where nothing was assigned, and a country
            // whose list is empty.
            if (popularPayments == null || popularPayments.size() == 0) {
                popularPayments = PaymentMethods.getPopularPayments(getActivity(), "global");
            }

            popularPayments = SdkSettings.filterPayments(popularPayments);
        }

        // A new adapter is built on each load, and onCreateView runs this step every time the view
        // is created.
        adapter = new PaymentAdapter();
        adapter.setPayments(popularPayments);
    }

    public class PaymentAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own list rather than sharing the caller's.
         */
        private List<PopularPayment> payments = new ArrayList<PopularPayment>();

        public PopularPayment getPayment(int index) {
            return payments.get(index);
        }

        public void setPayments(List<PopularPayment> payments) {
            // Clearing before addAll replaces the contents instead of appending to them, and
            // notifyDataSetChanged makes the list redraw.
            this.payments.clear();
            this.payments.addAll(payments);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return payments.size();
        }

        @Override
        public Object getItem(int position) {
            return getPayment(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they are not stable when the data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // createItemView sets iconView and nameView as a side effect, so they must be
                // copied into the holder right here, before another row is built.
                convertView = createItemView();
                viewHolder.icon = iconView;
                viewHolder.name = nameView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.name.setText(getPayment(position).getName());

            Bitmap bitmap = BitmapLoader.getPaymentLogo(getActivity(), getPayment(position).getPMId());
            // When no logo bitmap is found, the icon is set to GONE rather than INVISIBLE, so the
            // name moves into the icon's space.
            if (bitmap != null) {
                viewHolder.icon.setImageBitmap(bitmap);
                viewHolder.icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.icon.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    private View createContentView() {
        // create view here
        View contentView = createMainLayout();
        // The footer is added when no methods are configured (country lists) or when seven or more
        // are configured. For example, 3 configured methods mean no footer, while 0 or 9 mean the
        // footer is shown.
        int paymentLength = SdkSettings.getPaymentMethods().length;
        if (paymentLength > 0 && paymentLength < 7) {
            listView.removeFooterView(createFooterView());
        } else {
            // On older Android versions a footer has to be added before setAdapter, which is why
            // this step comes first.
            listView.addFooterView(createFooterView());
        }
        listView.setAdapter(adapter);
        listView.setDrawSelectorOnTop(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that come too quickly after the previous one are ignored, so a double tap
                // does not select twice.
                if (SdkSettings.isFastDoubleClick()) {
                    return;
                }
                SelectPaymentFragment.this.selectPaymentMethod(popularPayments.get(position));
            }
        });
        return contentView;
    }

    /**
     * The outer layout is vertical with 15dp side padding and 17dp top and bottom padding, and it
     * stacks header, divider and list.
     */
    private View createMainLayout() {
        int pt = dpToPx(17);
        int pl = dpToPx(15);

        LinearLayout layout = LayoutFactory.createLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setPadding(pl, pt, pl, pt);

        // header view
        View headerView = createHeaderView();
        layout.addView(headerView);

        View splitView = LayoutFactory.createDivider(getActivity());
        layout.addView(splitView);

        //create listview
        listView = LayoutFactory.createListView(getActivity());
        // With no payments, an empty view takes the list's place in the layout.
        if (popularPayments.size() > 0) {
            layout.addView(listView);
        } else {
            layout.addView(createEmptyView());
        }

        return layout;
    }

    /**
     * The amount is pinned to the right (the end on RTL) and the description fills the space to
     * its left, with a 5dp gap and up to two lines.
     */
    private View createHeaderView() {
        int pt = dpToPx(5);
        RelativeLayout headerView = LayoutFactory.createRelativeLayout(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setPadding(0, 0, 0, pt);

        // amount & currency
        TextView amountView = new TextView(getActivity());
        // The id lets the description's LEFT_OF and START_OF rules refer to this view.
        amountView.setId(1);
        RelativeLayout.LayoutParams alp = LayoutFactory.relativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (hasRtlSupport()) {
            alp.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        amountView.setTextSize(20);
        // For example, amount 10.00 and currency "eur" display as "10.00 EUR"; without a pay
        // request the text is a single space.
        amountView.setText((payRequest != null ? payRequest.getAmount() : "") + " " + (payRequest != null ? payRequest.getCurrency().toUpperCase() : ""));
        amountView.setMaxEms(4);
        amountView.setSingleLine();
        // At most about four ems wide on a single line, a long amount is shortened in the middle.
        amountView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        amountView.setTextColor(getWidgetColor());
        amountView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        headerView.addView(amountView, alp);

        // description
        TextView descriptionView = new TextView(getActivity());
        RelativeLayout.LayoutParams dlp = LayoutFactory.relativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        dlp.addRule(RelativeLayout.LEFT_OF, amountView.getId());
        if (hasRtlSupport()) {
            dlp.addRule(RelativeLayout.ALIGN_PARENT_START);
            dlp.addRule(RelativeLayout.START_OF, amountView.getId());
            dlp.setMarginEnd(pt);
        }
        // The plain right margin is set as well as the end margin, so the gap also applies where
        // the RTL branch does not run.
        dlp.rightMargin = pt;
        descriptionView.setTextSize(20);
        descriptionView.setText(payRequest != null ? payRequest.getDescription() : "");
        descriptionView.setMaxLines(2);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setTextColor(Color.BLACK);
        descriptionView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        headerView.addView(descriptionView, dlp);
        return headerView;
    }

    /**
     * The footer is a ripple-backed row with a localized "other payment methods" label and an
     * arrow at the right (the end on RTL); tapping it opens the full list of methods.
     */
    private View createFooterView() {
        int p = dpToPx(10);
        RelativeLayout footerview = LayoutFactory.createDefaultRelativeLayout(getActivity());
        footerview.setPadding(p, p, 0, p);
        setRippleBackground(footerview);

        TextView morePaymentText = new TextView(getActivity());
        RelativeLayout.LayoutParams more_payment_text = LayoutFactory.relativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        more_payment_text.addRule(RelativeLayout.CENTER_VERTICAL);
        more_payment_text.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (hasRtlSupport() ) {
            more_payment_text.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        morePaymentText.setTextSize(18);
        morePaymentText.setTextColor(Color.BLACK);
        morePaymentText.setPadding(0, 0, p, 0);
        morePaymentText.setPaddingRelative(0, 0, p, 0);
        footerview.addView(morePaymentText, more_payment_text);

        morePaymentText.setText(getLocalizedString("OTHER_PAYMENT_METHODS"));
        morePaymentText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));


        // The footer uses the same fast double-click guard as the list items before opening the
        // wider list.
        footerview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SdkSettings.isFastDoubleClick()) {
                    return;
                }

                showMorePayments();
            }
        });


        ImageView arrowView = new ImageView(getActivity());
        arrowView.setId(1);
        RelativeLayout.LayoutParams arrow_params = LayoutFactory.relativeParams(30, 40);
        arrow_params.addRule(RelativeLayout.CENTER_VERTICAL);
        arrow_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (hasRtlSupport()) {
            arrow_params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        Bitmap arrowBitmap = BitmapLoader.getAssetBitmap(getActivity(), "arrow");
        // mirror the arrow for right-to-left layouts
        if (isRtl()) {
            // A scale of -1 on x flips the arrow horizontally, so it points the other way in
            // right-to-left layouts.
            arrowView.setImageBitmap(scaleBitmap(arrowBitmap, -1, 1));
        } else {
            arrowView.setImageBitmap(arrowBitmap);
        }
        arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
        footerview.addView(arrowView, arrow_params);
        return footerview;
    };

    /**
     * Each row is horizontal: a 40dp-wide icon with a 5dp end margin, then the name, both centered
     * vertically.
     */
    private View createItemView() {
        int margin = dpToPx(5);
        int p = dpToPx(10);


        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // AbsListView.LayoutParams are used because the ListView is this row's parent.
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setPadding(p, p, p, p);

        iconView = new ImageView(getActivity());
        LinearLayout.LayoutParams ivParam = LayoutFactory.linearParams(dpToPx(40), ViewGroup.LayoutParams.WRAP_CONTENT);
        ivParam.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        if (hasRtlSupport()) {
            ivParam.setMarginEnd(margin);
        }
        ivParam.rightMargin = margin;
        layout.addView(iconView, ivParam);

        // name
        nameView = new TextView(getActivity());
        nameView.setTextSize(16);
        nameView.setTextColor(Color.BLACK);
        nameView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        LinearLayout.LayoutParams nlp = LayoutFactory.linearParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nlp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        layout.addView(nameView, nlp);
        return layout;
    }

    /**
     * The wider list is built for the device country, not a stored one. showAllowingStateLoss lets
     * it open even after the activity has saved its state.
     */
    public void showMorePayments() {
        SelectMorePaymentFragment selectMorePaymentFragment = SelectMorePaymentFragment.newInstance(SdkSettings.getCountry(getActivity()));
        selectMorePaymentFragment.showAllowingStateLoss(getFragmentManager(), SelectMorePaymentFragment.TAG);
    }
}
