/*
 * Builds the payment form dialog: it lays out a title, input fields, optional tips and a Continue
 * button, either from the current PayRequest or from a PayResponse passed in the arguments.
 * onCreateView picks the source, createRequestView or createResponseView builds the layout, and
 * addFormFields/addFormField turn each FormField into a widget recorded in formViews. When
 * Continue is pressed, the click handler walks formViews in insertion order, validates each widget
 * and copies its value into the pay request under the widget's tag. It then starts the payment
 * through the activity held in the shared static activityRef. Saved field values are written with
 * saveString and read back with loadString when the fields are next built.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.util.PaymentMethods;
import com.brivetor.android.sdk.util.SdkSettings;
import com.brivetor.android.sdk.util.ListUtils;
import com.brivetor.android.sdk.util.BitmapLoader;
import com.brivetor.android.sdk.util.LayoutFactory;
import com.brivetor.android.sdk.util.TintHelper;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.model.PayTips;
import com.brivetor.android.sdk.model.FormField;
import com.brivetor.android.sdk.model.TipItem;
import com.brivetor.android.sdk.ui.widget.FormDate;
import com.brivetor.android.sdk.ui.widget.FormEdit;
import com.brivetor.android.sdk.ui.widget.FormSelect;
import com.brivetor.android.sdk.ui.widget.MDButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FillFormPaymentFragment extends BrivetorBaseFragment {
    public static final String TAG = FillFormPaymentFragment.class.getSimpleName();
    /**
     * Every widget created by addFormField, in the order it was added; this order decides which
     * field is validated first and which one sets the keyboard mode.
     */
    protected ArrayList<View> formViews = new ArrayList<>();
    /**
     * Set once any field is rememberable and never cleared afterwards, so a second addFormFields
     * call on the same instance would add the remember box again.
     */
    private boolean rememberRequested;
    /**
     * Only created when at least one field is rememberable; while null, the click handler skips
     * that save branch.
     */
    private AppCompatCheckBox saveNeededCheckBox;
    /**
     * Only created by a field of type 2; while null, the click handler skips that save branch.
     */
    private CheckBox saveAddedCheckBox;
    /**
     * Taken from SdkSettings when the view is created; used by the Continue handler when the form
     * was built from a request.
     */
    private PayRequest payRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class result is discarded; this fragment always builds its own view tree.
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
        this.payRequest = SdkSettings.getCurrentRequest();
        // A "Pay_Response" argument only exists when created via newInstanceWithResponse, and it
        // takes priority over any current request.
        if (null != getArguments().getSerializable("Pay_Response")) {
            PayResponse payResponse = (PayResponse) getArguments().getSerializable("Pay_Response");
            return this.createResponseView(payResponse);
        } else if (null != this.payRequest) {
            return this.createRequestView(this.payRequest);
        } else {
            // With neither a response nor a current request, the fragment shows no content view.
            return null;
        }
    }

    private View createRequestView(PayRequest payRequest) {
        int margin5 = this.dpToPx(5.0F);
        int padding15 = this.dpToPx(15.0F);
        int padding17 = this.dpToPx(17.0F);
        // Outer layout holds a fill-viewport ScrollView, so long forms scroll while short ones
        // still fill the dialog.
        LinearLayout root = LayoutFactory.createLinearLayout(this.getActivity(), LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        root.setPadding(padding15, padding17, padding15, padding17);
        ScrollView sv = new ScrollView(this.getActivity());
        LinearLayout.LayoutParams llp = LayoutFactory.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sv.setFillViewport(true);
        root.addView(sv, llp);
        LinearLayout ll = LayoutFactory.createLinearLayout(this.getActivity(), LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sv.addView(ll);

        // Holds the fields, the tips text and the Continue button, below the title and divider.
        LinearLayout llForm = LayoutFactory.createLinearLayout(this.getActivity(), LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, margin5, 0, 0);
        TextView tvPmTitle = new TextView(this.getActivity());
        LinearLayout.LayoutParams lp = LayoutFactory.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT;
        tvPmTitle.setPadding(0, margin5, 0, margin5);
        String pname = payRequest.getPMName();
        // Falls back to looking up the method name by id when the request carries no name.
        if (ListUtils.isEmpty(pname)) {
            pname = PaymentMethods.getMethodName(this.getActivity(), payRequest.getPMId());
        }

        tvPmTitle.setText(pname);
        tvPmTitle.setTextSize(20.0F);
        tvPmTitle.setTextColor(Color.BLACK);
        tvPmTitle.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        ll.addView(tvPmTitle, lp);
        ll.addView(LayoutFactory.createDivider(this.getActivity()));
        ll.addView(llForm);
        this.addFormFields(payRequest.getForm(), llForm);

        TextView tvTips = new TextView(this.getActivity());
        StringBuilder s = new StringBuilder();
        // Each tip becomes one "key : value" line, except the "steps_count" entry; for example,
        // tips [(a,1),(steps_count,3)] produce just "a : 1\n".
        PayTips payTips = PaymentMethods.getTips(this.getActivity(), payRequest.getPMId());
        if (payTips != null) {
            for (TipItem item : payTips.getValue()) {
                if (!item.key.equals("steps_count")) {
                    s.append(item.key + " : " + item.value + "\n");
                }
            }
        }

        tvTips.setText(s.toString());
        tvTips.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        llForm.addView(tvTips, lp);
        // The button goes inside llForm and is built with submitRequest true, so on Continue it
        // starts the payment with the payRequest field.
        this.addContinueButton(llForm, true);
        return root;
    }

    /**
     * Builds the same frame as createRequestView from a response's form, without tips; the title
     * stays empty when the response has no method name.
     */
    public View createResponseView(PayResponse response) {
        int margin5 = this.dpToPx(5.0F);
        int padding15 = this.dpToPx(15.0F);
        int padding17 = this.dpToPx(17.0F);
        LinearLayout root = LayoutFactory.createLinearLayout(this.getActivity(), LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        root.setPadding(padding15, padding17, padding15, padding17);
        ScrollView sv = new ScrollView(this.getActivity());
        LinearLayout.LayoutParams llp = LayoutFactory.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sv.setFillViewport(true);
        root.addView(sv, llp);
        LinearLayout ll = LayoutFactory.createLinearLayout(this.getActivity(), LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sv.addView(ll);

        LinearLayout llForm = LayoutFactory.createLinearLayout(this.getActivity(), LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, margin5, 0, 0);
        TextView tvPmTitle = new TextView(this.getActivity());
        LinearLayout.LayoutParams lp = LayoutFactory.linearParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvPmTitle.setTextSize(18.0F);
        tvPmTitle.setPadding(0, margin5, 0, margin5);
        tvPmTitle.setTextColor(Color.BLACK);
        if (response.getPMName() != null) {
            tvPmTitle.setText(response.getPMName());
        }

        tvPmTitle.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        ll.addView(tvPmTitle, lp);
        ll.addView(LayoutFactory.createDivider(this.getActivity()));
        ll.addView(llForm);
        this.addFormFields(response.getForm(), llForm);
        // Unlike the request view, the button is added to the outer layout and starts the payment
        // with the activity's own request, which the handler has just filled.
        this.addContinueButton(ll, false);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private FormEdit applyEditStyle(FormEdit edit) {
        // Tints the cursor, the widget and its background with the color returned by getWidgetColor();
        // the background must be non-null, or the call at the end throws.
        TintHelper.tintCursor(edit, this.getWidgetColor());
        TintHelper.tint(edit, this.getWidgetColor());
        edit.getBackground().setColorFilter(this.getWidgetColor(), PorterDuff.Mode.SRC_ATOP);
        return edit;
    }

    /**
     * Gives the button a rounded, state-dependent background; on API 21 and up that background is
     * wrapped in a RippleDrawable, so presses also show a ripple.
     */
    private void applyRippleBackground(final View view) {
        Drawable rippleBg = this.createStateBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = new ColorStateList(new int[][]{{android.R.attr.state_pressed}}, new int[]{0xff999999});
            // The state background is the ripple's content, and the null mask lets the ripple use
            // that content's bounds.
            RippleDrawable rb = new RippleDrawable(colorStateList, rippleBg, null);
            view.setBackground(rb);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Lower API levels get a fresh state background; rippleBg is only used on the API 21
            // branch.
            view.setBackground(this.createStateBackground());
        } else {
            view.setBackgroundDrawable(this.createStateBackground());
        }
    }

    /**
     * Adds a row with an optional logo and the Continue button; submitRequest chooses which
     * request the click handler starts the payment with.
     */
    private void addContinueButton(final ViewGroup parent, final boolean submitRequest) {
        int margin10 = this.dpToPx(10.0F);
        int padding30 = this.dpToPx(30.0F);

        RelativeLayout buttonLayout = LayoutFactory.createRelativeLayout(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView logo = new ImageView(this.getActivity());
        RelativeLayout.LayoutParams logoLayoutParams = LayoutFactory.relativeParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // In RTL layouts an extra rule is added so the logo also aligns to the start edge.
        if (isRtl()) {
            logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        logoLayoutParams.setMargins(30, 0, 0, 10);
        // With no logo bitmap, the row holds only the button.
        Bitmap bitmap = BitmapLoader.loadLogo(getActivity());
        if (bitmap != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The logo box scales with the screen using integer division: on a 1080 by 1920
            // display it is 216 by 101 pixels, and setMaxWidth/Height keep it from growing past
            // the bitmap's own size.
            logoLayoutParams.width = dm.widthPixels / 5;
            logoLayoutParams.height = dm.heightPixels / 19;
            logo.setLayoutParams(logoLayoutParams);
            logo.setAdjustViewBounds(true);
            logo.setMaxWidth(bitmap.getWidth());
            logo.setMaxHeight(bitmap.getHeight());
            logo.setImageBitmap(bitmap);
            buttonLayout.addView(logo, logoLayoutParams);
        }

        RelativeLayout.LayoutParams rlParamsContinue = LayoutFactory.relativeParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParamsContinue.addRule(RelativeLayout.CENTER_VERTICAL);
        rlParamsContinue.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (isRtl()) {
            rlParamsContinue.addRule(RelativeLayout.ALIGN_PARENT_END);
        }

        MDButton btnContinue = new MDButton(this.getActivity(), null);
        btnContinue.setText(this.getLocalizedString("BUTTON_CONTINUE"));
        btnContinue.setTextColor(Color.WHITE);
        btnContinue.setPadding(padding30, 30, padding30, 30);
        this.applyRippleBackground(btnContinue);
        buttonLayout.addView(btnContinue, rlParamsContinue);
        LinearLayout.LayoutParams vlp = LayoutFactory.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vlp.topMargin = margin10;
        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks are ignored entirely while SdkSettings reports them blocked.
                if (!SdkSettings.isClickBlocked()) {
                    boolean continuable = true;

                    // Fields are checked in formViews order, and the loop stops at the first
                    // invalid one; values from fields checked before that point have already been
                    // written into the request.
                    for (View view : formViews) {
                        if (view instanceof FormEdit) {
                            FormEdit formEdit = (FormEdit) view;
                            // The soft keyboard is hidden for every edit field visited, so it
                            // closes whether or not validation passes.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(formEdit.getWindowToken(), 0);
                            String fieldKey;
                            if (formEdit.validate()) {
                                // The widget's tag holds its field key, so the value is written
                                // under that key on the activity's request, or on the SdkSettings
                                // request if the activity is gone.
                                fieldKey = (String) formEdit.getTag();
                                (activityRef.get() != null ? activityRef.get().getPayRequest() : SdkSettings.getCurrentRequest())
                                        .set(fieldKey, formEdit.getValue());
                                // A checked box stores the value under the field key so the next
                                // form pre-fills it; an unchecked box stores "" so that pre-fill
                                // is skipped. When both boxes exist, saveAddedCheckBox decides,
                                // because it writes last.
                                if (saveNeededCheckBox != null) {
                                    if (saveNeededCheckBox.isChecked()) {
                                        saveString((String) formEdit.getTag(), formEdit.getValue());
                                    } else {
                                        saveString((String) formEdit.getTag(), "");
                                    }
                                }
                                if (saveAddedCheckBox != null) {
                                    if (saveAddedCheckBox.isChecked()) {
                                        saveString((String) formEdit.getTag(), formEdit.getValue());
                                    } else {
                                        saveString((String) formEdit.getTag(), "");
                                    }
                                }
                            } else {
                                continuable = false;
                                if (activityRef.get() != null) {
                                    // Shows the edit field's error text through the activity; if
                                    // the activity is gone, the click just stops with no message.
                                    activityRef.get().showMessage("info", formEdit.getTestErrorString(), null, null);
                                }
                                break;
                            }
                        } else if (view instanceof FormSelect) {
                            FormSelect formSelect = (FormSelect) view;
                            if (formSelect.validate()) {
                                String fieldKey = (String) formSelect.getTag();
                                (activityRef.get() != null ? activityRef.get().getPayRequest() : SdkSettings.getCurrentRequest())
                                        .set(fieldKey, formSelect.getValue());
                            } else {
                                continuable = false;
                                if (activityRef.get() != null) {
                                    activityRef.get().showMessage("info", formSelect.getTestErrorString(), null, null);
                                }
                                break;
                            }
                        } else if (view instanceof FormDate) {
                            FormDate formDate = (FormDate) view;
                            if (formDate.validate()) {
                                String fieldKey = (String) formDate.getTag();
                                (activityRef.get() != null ? activityRef.get().getPayRequest() : SdkSettings.getCurrentRequest())
                                        .set(fieldKey, formDate.getValue());
                            } else {
                                // An invalid date stops the loop without calling showMessage.
                                continuable = false;
                                break;
                            }
                        }
                    }

                    // The payment starts only when every visited field validated.
                    if (continuable) {
                        if (submitRequest) {
                            if (activityRef.get() != null) {
                                activityRef.get().startPayment(payRequest, false);
                            }
                        } else {
                            if (activityRef.get() != null) {
                                activityRef.get().startPayment(activityRef.get().getPayRequest(), false);
                            }
                        }
                        // After starting, a stored "USED_COUNTRY" value, if non-empty, is copied
                        // to "COUNTRY".
                        if (!ListUtils.isEmpty(loadString("USED_COUNTRY"))) {
                            saveString("COUNTRY", loadString("USED_COUNTRY"));
                        }
                    }
                }
            }
        });
        parent.addView(buttonLayout, vlp);
    }

    /**
     * Adds the "remember me" box under the fields; its checked state is written to "saveNeeded"
     * whenever it changes.
     */
    private void addRememberCheckBox(LinearLayout parent) {
        saveNeededCheckBox = new AppCompatCheckBox(this.getActivity());
        saveNeededCheckBox.setText(this.getLocalizedString("REMEMBER_ME"));
        saveNeededCheckBox.setFocusable(false);
        // The box starts from the stored "saveNeeded" flag, but the listener attached next means
        // the setChecked(true) below also writes true if the stored flag was false.
        saveNeededCheckBox.setChecked(this.loadBoolean("saveNeeded"));
        saveNeededCheckBox.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        saveNeededCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    saveBoolean("saveNeeded", true);
                } else {
                    saveBoolean("saveNeeded", false);
                }

            }
        });
        saveNeededCheckBox.setChecked(true);
        parent.addView(saveNeededCheckBox, LayoutFactory.linearParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TintHelper.tint(saveNeededCheckBox, this.getWidgetColor());
    }

    /**
     * Adds one widget per field, then the remember box if any field asked for it, then chooses the
     * soft keyboard mode from the first field's kind; a null list adds nothing.
     */
    private void addFormFields(ArrayList<FormField> fields, LinearLayout parent) {
        if (null != fields) {
            Iterator iterator = fields.iterator();

            while (iterator.hasNext()) {
                FormField field = (FormField) iterator.next();
                this.addFormField(parent, field);
                if (field.rememberable) {
                    this.rememberRequested = true;
                }
            }

            if (this.rememberRequested) {
                this.addRememberCheckBox(parent);
            }

            // Records the kind of each field (7 edit, 3 select, 5 date) to pick the keyboard mode
            List<Integer> typeList = new ArrayList<>();
            for (View view : formViews) {
                if (view instanceof FormEdit) {
                    typeList.add(7);
                } else if (view instanceof FormSelect) {
                    typeList.add(3);
                } else if (view instanceof FormDate) {
                    typeList.add(5);
                }
            }

            // Only the first field counts: for fields [select, edit] the list is [3, 7], so the
            // keyboard starts hidden, while [edit, date] gives [7, 5] and a visible keyboard.
            if (typeList.size() > 0) {
                if (typeList.get(0).intValue() == 3 || typeList.get(0).intValue() == 5) {
                    this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } else {
                    this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        }
    }

    @SuppressLint({"NewApi"})
    public View addFormField(ViewGroup parent, FormField field) {
        View view = null;
        switch(field.type) {
            case 2:
                // This checkbox also goes into formViews, but the Continue handler only reads
                // FormEdit, FormSelect and FormDate, so it is never validated; it only decides
                // whether values are saved.
                this.saveAddedCheckBox = new CheckBox(this.getActivity());
                this.saveAddedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            saveBoolean("saveAdded", true);
                        } else {
                            saveBoolean("saveAdded", false);
                        }

                    }
                });
                this.saveAddedCheckBox.setText(this.getLocalizedString("REMEMBER_ME"));
                // The listener is attached before this call, so starting checked also writes true
                // to "saveAdded" through it.
                this.saveAddedCheckBox.setChecked(true);
                TintHelper.tint(this.saveAddedCheckBox, this.getWidgetColor());
                view = this.saveAddedCheckBox;
                break;
            case 1:
            case 4:
            case 6:
            case 7:
            case 9:
                final FormEdit formEdit = new FormEdit(this.getActivity());
                formEdit.setId(1);
                formEdit.setFormType(field.type);
                // The tag carries the field key; the click handler reads it back to name the
                // request parameter and the saved value.
                formEdit.setTag(field.key);
                formEdit.setHint(field.tips);
                formEdit.setMask(field.mask);
                formEdit.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                // Pre-fills any value stored under this key by an earlier Continue, with the
                // cursor moved to its end.
                String savedValue = loadString(field.key);

                if (isRtl()) {
                    formEdit.setGravity(Gravity.START);
                    formEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    formEdit.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
                    formEdit.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }

                if(!ListUtils.isEmpty(savedValue)) {
                    formEdit.setText(savedValue);
                    formEdit.setSelection(formEdit.getText().length());
                }

                // Type 4 gets numeric input and validator 16 with only the error message; the
                // regex is ignored for this type.
                if (4 == field.type) {
                    formEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    formEdit.setValidator(16, field.errmsg);
                } else {
                    if (6 == field.type || 5 == field.type || 8 == field.type) {
                        formEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (7 == field.type) {
                        formEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        // Email fields use the localized "EMAIL" hint when it exists, otherwise
                        // the field's own tips.
                        formEdit.setHint(ListUtils.isEmpty(this.getLocalizedString("EMAIL")) ? field.tips : this.getLocalizedString("EMAIL"));
                    } else if (9 == field.type) {
                        formEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                    }

                    // A regex validator is attached only when a pattern is given; without one,
                    // setValidator is never called for these types.
                    if (!ListUtils.isEmpty(field.regex)) {
                        if (7 == field.type) {
                            // The email pattern arrives wrapped in one extra character on each side
                            String fieldRegex = field.regex;
                            // Drops the first and last characters, so a pattern sent as "/x+/" is
                            // used as "x+"; a pattern shorter than two characters would throw
                            // here.
                            fieldRegex = fieldRegex.substring(1, fieldRegex.length() - 1);
                            formEdit.setValidator(0, this.getLocalizedString("EMAIL_ERROR_MSG"), fieldRegex);
                        } else {
                            formEdit.setValidator(0, field.errmsg, field.regex);
                        }
                    }
                }

                // Validates when focus leaves the field, so errors show before Continue is
                // pressed.
                formEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            formEdit.validate();
                        }

                    }
                });
                view = this.applyEditStyle(formEdit);
                break;
            case 3:
                final FormSelect formSelect = new FormSelect(this.getActivity());
                view = formSelect;
                formSelect.setTag(field.key);
                formSelect.setHint(field.tips);
                formSelect.setValidator(field.errmsg);
                formSelect.setData(field.value);
                // Same validate-on-blur behaviour as the edit fields.
                formSelect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            formSelect.validate();
                        }

                    }
                });
                Drawable drawable = new BitmapDrawable(getResources(), BitmapLoader.loadBitmap(getContext(), "expand_more"));
                if (drawable != null) {
                    // mutate() gives this drawable its own state, so the alpha change does not
                    // affect other drawables loaded from the same source; it is then sized to 60
                    // by 60 pixels and placed at the end side.
                    drawable.mutate().setAlpha(66);
                    drawable.setBounds(0, 0, 60, 60);
                    formSelect.setCompoundDrawablesRelative(null, null, drawable, null);
                }
                TintHelper.tint(formSelect, this.getWidgetColor());
                break;
            case 5:
            case 8:
                final FormDate formDate = new FormDate(this.getActivity());
                view = formDate;
                formDate.setFormType(field.type);
                formDate.setTag(field.key);
                formDate.setHint(field.tips);
                formDate.setMask(field.mask);
                formDate.setInputType(InputType.TYPE_CLASS_NUMBER);
                formDate.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                // The field type is passed on as the date theme, so types 5 and 8 each get their
                // own picker style.
                if (5 == field.type) {
                    formDate.setDateTheme(5);
                } else if (8 == field.type) {
                    formDate.setDateTheme(8);
                }

                formDate.setInputType(InputType.TYPE_CLASS_NUMBER);
                formDate.setValidator(14, field.errmsg, field.regex);
                formDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            formDate.validate();
                        }

                    }
                });
                TintHelper.tint(formDate, this.getWidgetColor());
                formDate.getBackground().setColorFilter(this.getWidgetColor(), PorterDuff.Mode.SRC_ATOP);
                break;
        }

        // Only created widgets are recorded and laid out at full width, in the order fields
        // arrive.
        if (view != null) {
            formViews.add(view);
            LinearLayout.LayoutParams vlp = LayoutFactory.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parent.addView(view, vlp);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these means a handler that runs after destruction skips both save branches.
        this.saveAddedCheckBox = null;
        this.saveNeededCheckBox = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activityRef.get() != null) {
            activityRef.get().cancelPayment();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = this.getActivity();
        if(activity != null) {
            if (activity instanceof DialogInterface.OnDismissListener && activityRef != null && activityRef.get() != null) {
                // The dismiss is passed to the activity only when it listens for dismisses and
                // already has a non-empty pendingResult; otherwise closing the dialog is not
                // reported to it.
                if (!ListUtils.isEmpty(activityRef.get().pendingResult)) {
                    ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
                }
            }
        }
    }

    /**
     * Returns a rounded background: the darkened color for the leading state sets and the plain
     * color for the rest. A StateListDrawable uses the first entry whose states all match, so the
     * empty set must stay last as the catch-all.
     */
    public Drawable createStateBackground() {
        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(SdkSettings.darkenColor(this.getWidgetColor()));
        selectedDrawable.setCornerRadius(6.0F);
        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setColor(this.getWidgetColor());
        defaultDrawable.setCornerRadius(6.0F);
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_focused}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_focused}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
        drawable.addState(new int[0], defaultDrawable);
        return drawable;
    }

    /**
     * Returns one shared instance that has no arguments, unlike the factory methods below.
     */
    public static final FillFormPaymentFragment getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Without a "Pay_Response" argument the view is built from the current request. activityRef is
     * static, so each factory call replaces the activity for every instance of this fragment.
     */
    public static FillFormPaymentFragment newInstance(BrivetorActivity brivetorActivity) {
        FillFormPaymentFragment f = new FillFormPaymentFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        activityRef = new WeakReference<>(brivetorActivity);
        return f;
    }

    /**
     * Stores the response as a serializable argument, so onCreateView builds the response view
     * rather than the request view.
     */
    public static FillFormPaymentFragment newInstanceWithResponse(BrivetorActivity brivetorActivity, PayResponse response) {
        FillFormPaymentFragment f = new FillFormPaymentFragment();
        Bundle args = new Bundle();
        args.putSerializable("Pay_Response", response);
        f.setArguments(args);
        activityRef = new WeakReference<>(brivetorActivity);
        return f;
    }

    /**
     * Holder class: the shared instance is created on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final FillFormPaymentFragment instance = new FillFormPaymentFragment();
    }
}
