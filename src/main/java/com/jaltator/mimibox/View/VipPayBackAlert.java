/*
 * Shows a small dialog with a message and a buy button, and passes the button click to an
 * OnSelectorClickListener. Only the three-argument constructor sets the message text and the
 * listener, taking the listener from the context itself. The layout is set and the views are bound
 * in onCreate, so they exist only once the dialog has been created.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltator.mimibox.Data.VipData;
import com.jaltator.mimibox.Listener.OnSelectorClickListener;

import java.util.List;

import tv.fenlera.giraffe.R;

public class VipPayBackAlert extends Dialog {
    Context context;
    private Button bt_buy;
    private TextView tv_message;
    private List<VipData> mData;
    private OnSelectorClickListener listener;
    private String text;
    int layoutRes;

    public VipPayBackAlert(Context context) {
        super(context);
    }

    public VipPayBackAlert(Context context, int resLayout) {
        super(context);
        this.context = context;
    }

    public VipPayBackAlert(Context context, int theme, String text) {
        super(context, theme);
        this.context = context;
        this.text = text;
        // The context must implement OnSelectorClickListener; any other context makes this cast
        // throw a ClassCastException.
        listener = (OnSelectorClickListener) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after the layout is set, so initViews must follow
        // setContentView.
        setContentView(R.layout.vip_pay_back_alert_dialog);
        initViews();
    }

    public void initViews() {
        bt_buy = (Button) findViewById(R.id.bt_buyvip);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setText(text);
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls complete() on the host context that was passed to the constructor.
                listener.complete();
            }
        });
    }

}
