/*
 * Shows long text read-only but selectable, folded to at most eight lines or 500 characters, with
 * a tappable trailing label that notifies a listener. setExtendText sets the text, then
 * limitTextViewString measures it with a StaticLayout (via getLastCharIndexForLimitTextView), cuts
 * it and appends "…" plus a ClickableSpan label. mSelectionEnd keeps the length of the body before
 * that suffix, so the custom action mode selects only the body once mIsExtend is set. The menu's
 * item copies the selection to the clipboard through getSelectText.
 */
package com.vivo.video.online.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.vivo.video.online.R;

public class ExtendTextView extends AppCompatEditText {

    private static final String TAG = "ExtendTextView";
    /**
     * False until setExtendText runs; until then the action mode selects all text.
     */
    private boolean mIsExtend;
    private OnExtendClickListener mListener;
    /**
     * Length of the shown body without the "…全文" suffix, or of the whole text when not folded;
     * used as the selection end.
     */
    private int mSelectionEnd;

    public ExtendTextView(Context context) {
        this(context, null);
    }

    public void setListener(OnExtendClickListener listener) {
        mListener = listener;
    }

    /**
     * Called when the trailing label span is tapped.
     */
    public interface OnExtendClickListener {
        void onExtendData();
    }

    public ExtendTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //取消背景颜色
        setBackground(null);
        //设置不可输入
        setKeyListener(null);
        //默认可以选中文本
        setTextIsSelectable(true);
        // MultiChoiceModeListener extends ActionMode.Callback, so it serves as the text selection
        // callback; its item-checked method has no use here.
        setCustomSelectionActionModeCallback(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                    boolean checked) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                // Selecting 0..mSelectionEnd keeps the appended "…全文" suffix out of the selection.
                if (!mIsExtend) {
                    selectAll();
                } else {
                    setSelection(0, mSelectionEnd);
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                // Clearing first removes the platform's default text actions so only the app menu
                // appears.
                menu.clear();
                inflater.inflate(R.menu.menu, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.it_all:
                        getSelectText();
                        mode.finish();//退出
                        break;
                    default:
                        break;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    private String getSelectText() {
        ClipboardManager cbs =
                (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        Log.i(TAG,"selectionStart="+selectionStart+",selectionEnd="+selectionEnd);
        String substring = null;
        if (getText() == null) {
            return null;
        }
        String text = getText().toString();
        // Offsets index into the full shown text, including the suffix when folded.
        substring = text.substring(selectionStart, selectionEnd);
        Log.i(TAG,"substring="+substring);
        cbs.setPrimaryClip(ClipData.newPlainText(null, substring));

        return text;
    }

    public void setExtendText(CharSequence text) {
        setText(text);
        // getText() now holds the text just set; 500 is the character cap applied alongside the
        // eight-line cap.
        limitTextViewString(getText().toString(), 500, ExtendTextView.this);
        mIsExtend = true;
    }

    /**
     * 获取单行最后一个字符的index
     *
     * @param tv   TextView对象
     * @param line 几行
     * @return 返回单行最后一个字符的index 文字多了才有用
     */
    private int getLastCharIndexForLimitTextView(TextView tv, String textString, int dstLineWidth,
            int line) {
        TextPaint paint = tv.getPaint();
        // Line spacing multiplier 1, extra 0 and no font padding, with the view's own paint, so
        // line breaks match a plain rendering at this width.
        StaticLayout staticLayout =
                new StaticLayout(textString, paint, dstLineWidth, Layout.Alignment.ALIGN_NORMAL, 1,
                        0, false);
        if (staticLayout.getLineCount() > line) {
            int lineEndIndex = staticLayout.getLineStart(line);
            int lastIndex = lineEndIndex - 1;
            return lastIndex;
        } else {
            return -1;
        }
    }


    private void limitTextViewString(String textString, int maxFirstShowCharCount,
            TextView textView) {
        long start = System.currentTimeMillis();
        if (textView != null) {
            int dstLineWidth = textView.getWidth();
            // Width is 0 before layout; 1000 px is used instead so measuring still works.
            if (dstLineWidth == 0) {//UI还未加载时 获取的是0导致进入折叠效果
                dstLineWidth = 1000;
            }
            int lastCharIndex =
                    getLastCharIndexForLimitTextView(textView, textString, dstLineWidth, 8);
            // Folds when the text runs past eight lines or past the character cap.
            if (lastCharIndex >= 0 || textString.length() > maxFirstShowCharCount) {
                // LinkMovementMethod is what lets the ClickableSpan receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // Uses the smaller cut; when only the character cap triggered (-1), the cap is
                // used. Example: 600 characters in 7 lines gives 500.
                if (lastCharIndex > maxFirstShowCharCount || lastCharIndex < 0) {
                    lastCharIndex = maxFirstShowCharCount;
                }
                String showMorePre = "…";
                String showMore = "全文";
                String textStringEx = null;
                // A newline at the cut needs no room for the suffix; otherwise three characters
                // ("全文" plus "…") are dropped so the suffix fills their place. Example: 319 gives
                // a 316-character body, 319 with the suffix.
                if (textString.charAt(lastCharIndex) == '\n') {
                    textStringEx = textString.substring(0, lastCharIndex);
                } else if (lastCharIndex > 8) {
                    textStringEx =
                            textString.substring(0, lastCharIndex - showMore.length() - showMorePre
                                    .length());//显示内容
                }
                mSelectionEnd = textStringEx.length();
                Log.d(TAG, "limitTextViewString: " + "explicitText:" + textStringEx.length()
                        + ", lastCharIndex:" + lastCharIndex + ", showMorePre:" + showMorePre
                        .length() + ", showMore:" + showMore.length());
                textStringEx += showMorePre;
                SpannableString mSpan = new SpannableString(textStringEx + showMore);
                // The span covers only "全文", drawn in the primary colour with no underline.
                mSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(textView.getResources().getColor(R.color.colorPrimary));
                        ds.setAntiAlias(true);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        if (mListener != null) {
                            mListener.onExtendData();
                        }
                    }
                }, textStringEx.length(), textStringEx.length() + showMore.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(mSpan);
                Log.i("info", "字符串处理耗时" + (System.currentTimeMillis() - start) + " ms");
            } else {
                // Unfolded text keeps its full length as the selection end.
                textView.setText(textString);
                mSelectionEnd = textString.length();
            }
        }
    }
}
