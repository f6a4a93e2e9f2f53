/*
 * Builds a themed nickname dialog through getChangeNickNameDialog, which constructs it and runs
 * initDialog to set the layout and attach the character filter and the banned-word watcher.
 * Callers then attach button listeners with the chaining setters and read the result with
 * getNewNickNameText. Both rely on fields set in initDialog, so that call must come first.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Layout.ChangeNickNameDialog_Layout;
import com.jaltator.mimibox.Util.FilteringUtility;

import tv.fenlera.giraffe.R;

/**
 * Nick Name Change Dialog
 */
public class ChangeNickNameDialog extends Dialog {
    private Context mContext;
    private static final String TAG = "ChangeNickNameDialog";
    private ChangeNickNameDialog_Layout mChangeNickNameDialog_Layout;

    private FreeEditText editeName;
    private FreeTextButton okBtn,cancelBtn;

    /**
     * Builds no views; editeName and the buttons stay null until initDialog runs.
     */
    public ChangeNickNameDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Init nick name dialog layout
     *
     */
    public void initDialog() {
        mChangeNickNameDialog_Layout = new ChangeNickNameDialog_Layout(mContext);
        setContentView(mChangeNickNameDialog_Layout);
        editeName = mChangeNickNameDialog_Layout.editeName;
        // setFilters replaces the field's filter list with only the shared character filter.
        editeName.setFilters(new InputFilter[]{filter});
        editeName.setSingleLine();
        okBtn=mChangeNickNameDialog_Layout.okBtn;
        cancelBtn=mChangeNickNameDialog_Layout.cancelBtn;

        setCancelable(true);

        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        m.getDefaultDisplay();
        getWindow().setGravity(Gravity.CENTER);

        checkInputText();
    }

    /**
     * To check input text if it belong banned string; if text is banned string; it will filter out banned string
     *
     */
    private void checkInputText() {
        editeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {


                Log.i("checkInputText", "checkInputText :" + editable.toString());
                // Replacing the text re-enters this watcher with the filtered string, so the loop
                // ends once isBannedString returns false for it.
                if (FilteringUtility.isBannedString(editable.toString())) {
                    editeName.setText(FilteringUtility.getFilteredString(editable.toString()));
                    // setText moves the caret to the start, so it is put back at the end.
                    editeName.setSelection(editeName.length());

                    Toast.makeText(mContext, "名子含有特殊關鍵字", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * To create instance to use
     */
    public static ChangeNickNameDialog getChangeNickNameDialog(Context context) {

        ChangeNickNameDialog mChangeNickNameDialog = new ChangeNickNameDialog(context, R.style.DialogStyle);
        mChangeNickNameDialog.initDialog();

        return mChangeNickNameDialog;
    }

    /**
     * To get nick name string
     */
    public String getNewNickNameText() {
        return editeName.getText().toString();
    }


    /**
     * Drops an insertion only when the whole inserted source text occurs in blockCharacterSet.
     * Typing "#" returns "" and is dropped, while pasting "a#" returns null and is kept whole.
     * Multi-character runs such as ":-)" are dropped only when inserted as one chunk.
     */
    public static InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String blockCharacterSet = "~#^|$%*!@/()-'\":;,?{}=!$^'\";,?×÷<>{}€£¥₩%~`¤♡♥_|《》【】:&?¡¿°•○●□■◇◆♧♣▲▼▶◀↑↓←→☆★▪:-);-):-D:-(:'(:O&.…+/¢";
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    /**
     * The left button is cancelBtn. Passing null hides it rather than clearing its listener, and
     * the dialog is returned for chaining.
     */
    public ChangeNickNameDialog setDialogLeftButtonOnclickListener(View.OnClickListener oklistener) {
        if (null == oklistener) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setOnClickListener(oklistener);
        }
        return this;
    }

    /**
     * The right button is okBtn, handled the same way.
     */
    public ChangeNickNameDialog setDialogRightButtonOnclickListener(View.OnClickListener canclelistener) {
        if (null == canclelistener) {
            okBtn.setVisibility(View.GONE);
        } else {
            okBtn.setOnClickListener(canclelistener);
        }

        return this;
    }
}
