/*
 * A text input with a floating label. The constructor reads a hint and a password flag from XML
 * attributes and inflates the ch_view_edit layout into this frame. Once the view has been inflated
 * from XML, onFinishInflate looks up the inner EditText, the label TextView and the clickable
 * content area by resource name. The hint is shown both as the field's hint and as the label, and
 * the label is visible only while the trimmed text is non-empty. The setters use those views, so
 * they work only after onFinishInflate has run.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CHEditText extends FrameLayout implements View.OnClickListener{
    private EditText editText;
    private String hint;
    private View layoutContent;
    private TextView tvDes;
    private boolean isPwd;
    public CHEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attribute and styleable ids are resolved by name at runtime through getIdentifier rather
        // than through R; a name that is not found resolves to 0.
        TypedArray array = context.obtainStyledAttributes(
                attrs, new int[]{getResId("des", "attr")});
        hint = array.getString(getResId("edit_des", "styleable"));
        array.recycle();
        array = context.obtainStyledAttributes(
                attrs, new int[]{getResId("pwd", "attr")});
        // Defaults to false, so a field without the pwd attribute keeps the input type its layout
        // declares.
        isPwd = array.getBoolean(getResId("edit_pwd", "styleable"), false);
        array.recycle();

        onLoadXml();
    }


    private int getResId(String name, String type) {
        return getContext().getResources().getIdentifier(
                name, type, getContext().getPackageName());
    }

    private<T extends View> T getView(int resId) {
        return findViewById(resId);
    }

    private void onLoadXml() {
        int layout = getResId("ch_view_edit", "layout");
        inflate(getContext(), layout, this);
    }

    /**
     * Leading and trailing whitespace is trimmed, so input made only of spaces returns an empty
     * string.
     */
    public String getContentText() {
        return editText.getText().toString().trim();
    }

    /*
     * 设置输入模式
     */
    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /*
     * 设置提示文字
     */
    public void setHint(String hint) {
        // The hint is stored as well as applied to both views, so the label and the field hint
        // always show the same text.
        this.hint = hint;
        editText.setHint(hint);
        tvDes.setText(hint);
    }

    public void setContentText(String text) {
        editText.setText(text);
    }


    @Override
    public void onClick(View v) {
        // Tapping anywhere on the content area moves focus into the inner field.
        editText.requestFocus();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor preview, the lookups and listeners are skipped and the view fields
        // stay unset.
        if (isInEditMode()) return;
        layoutContent = getView(
                getResId("ch_editview_layout_content", "id"));
        layoutContent.setOnClickListener(this);
        editText=getView(getResId("ch_editview_edit", "id"));
        if(isPwd){
            // Password mode replaces whatever input type the layout declared with plain text plus
            // password masking.
            editText.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD );
        }
        tvDes=getView(getResId("ch_editview_tv_des", "id"));
        tvDes.setText(hint);
        editText.setHint(hint);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Label visibility follows the trimmed text on each focus change. For example,
                // text of only spaces hides the label, while any visible character shows it.
                if(TextUtils.isEmpty(editText.getText().toString().trim())){
                    tvDes.setVisibility(View.GONE);
                }else{
                    tvDes.setVisibility(View.VISIBLE);
                }
            }
        });
      editText.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

          }

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

          }

          @Override
          public void afterTextChanged(Editable editable) {
              // This is the same rule as the focus listener, applied after every edit, so the
              // label appears on the first typed character and disappears when the field is
              // cleared.
              if(TextUtils.isEmpty(editText.getText().toString().trim())){
                  tvDes.setVisibility(View.GONE);
              }else{
                  tvDes.setVisibility(View.VISIBLE);
              }
          }
      });
    }
}
