/*
 * A single settings row that shows a main title, an optional sub title and, on the right, either a
 * text or a toggle switch. The constructor reads the custom XML attributes into fields, then
 * inflates the row layout and applies them. Whether the row is a switch or a text is fixed at that
 * point by is_check_mode. Toggling the switch is forwarded to a CheckListener that callers
 * register later.
 */
package com.vivo.video.app.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.video.app.R;
import com.vivo.video.baselibrary.ui.view.BbkMoveBoolButton;
import com.vivo.video.baselibrary.utils.StringUtils;

public class ItemSettingView extends FrameLayout {

    /**
     * Read only during construction; changing it afterwards has no effect on which view is shown.
     */
    private boolean mIsCheckMode;
    private String  mMainTitle;
    private String  mRightText;
    private String  mSubTitle;

    private TextView mMainTitleTv;
    private TextView mSubTitleTv;
    private TextView   mRightTv;

    private BbkMoveBoolButton mCheckBox;

    private CheckListener mListener;

    public void setChecked(boolean isChecked){
        if(mCheckBox!=null) {
            mCheckBox.setChecked(isChecked);
        }
    }

    public void setCheckListener(CheckListener listener){
        mListener=listener;
    }

    /**
     * Unlike the private setText helper, this does not touch visibility, so a sub title view
     * hidden at construction because the attribute was empty stays hidden.
     */
    public void setSubTitle(String es) {
        mSubTitleTv.setText(es);
    }

    public interface CheckListener{
        void onChecked(boolean isChecked);
    }

    public ItemSettingView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * init must run before initView, because initView reads the fields that init fills from the
     * attributes.
     */
    public ItemSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        initView();
    }

    /**
     * Only attributes actually present in XML are visited, so missing ones leave the strings null
     * and check mode false.
     */
    private void init(@Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.ItemSettingView);

            final int N = t.getIndexCount();
            for (int i=0; i<N; i++) {
                int attr = t.getIndex(i);

                switch (attr) {
                    case R.styleable.ItemSettingView_main_title:
                        mMainTitle = t.getString(attr);
                        break;
                    case R.styleable.ItemSettingView_right_text:
                        mRightText = t.getString(attr);
                        break;
                    case R.styleable.ItemSettingView_sub_title:
                        mSubTitle = t.getString(attr);
                        break;
                    case R.styleable.ItemSettingView_is_check_mode:
                        mIsCheckMode = t.getBoolean(attr, false);
                        break;
                    default:
                        break;
                }
            }
            // Hands the TypedArray back to the system; it must not be read after this.
            t.recycle();
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.item_setting, this);
        mMainTitleTv = findViewById(R.id.title);
        setText(mMainTitleTv, mMainTitle);
        mSubTitleTv = findViewById(R.id.sub_title);
        setText(mSubTitleTv, mSubTitle);

        mRightTv = findViewById(R.id.right_text);
        setText(mRightTv, mRightText);
        // Exactly one of the right text and the switch is visible: check mode shows the switch,
        // otherwise the text.
        mRightTv.setVisibility(mIsCheckMode ? GONE : VISIBLE);

        mCheckBox = findViewById(R.id.check_button);
        mCheckBox.setVisibility(mIsCheckMode ? VISIBLE : GONE);
        // The listener field is read when the switch changes, not now, so a listener set after
        // construction still receives events.
        mCheckBox.setOnBBKCheckedChangeListener((buttonView, isChecked) -> {
             if (mListener != null) {
                 mListener.onChecked(isChecked);
             }
        });
    }

    /**
     * A null or empty string hides the view entirely instead of showing an empty line.
     */
    private void setText(TextView tv, String content){
        if (StringUtils.isNullOrEmpty(content)){
            tv.setVisibility(GONE);
        } else {
            tv.setVisibility(VISIBLE);
            tv.setText(content);
        }
    }
}
