/*
 * Shows a contact screen whose three underlined email entries each open a mail-app chooser
 * addressed to that entry, and whose phone entry asks for confirmation before placing a call.
 * onCreate binds the views, sets mContext and then calls allClick, which attaches every listener.
 * The email listeners pass the chosen address to startSendEmailIntent through the shared email
 * field, so the field has to be set before that call.
 */
package com.jaltator.mimibox.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Util.Alert_Dialog;

import tv.fenlera.giraffe.R;

public class ContactActivity extends BaseActivity {

	private TextView keFuPhone;
	private TextView emailTextView1;
	private TextView emailTextView2;
	private TextView emailTextView3;
	

    /**
     * Address chosen by the most recently tapped email entry; startSendEmailIntent reads it when
     * it builds the intent.
     */
    private String email;
	private TextView titleTextView;
	private ImageView backImageView;
	private TextView doneTextView;
    private final String QQservice = ChinaVerConstant.QQservice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_contact);
		keFuPhone = (TextView) findViewById(R.id.tv_kefu);
		titleTextView = (TextView) findViewById(R.id.top_title);
		doneTextView = (TextView) findViewById(R.id.top_done);
		backImageView = (ImageView) findViewById(R.id.top_back);
		emailTextView1 = (TextView) findViewById(R.id.tv_email1);
		// Underline the email entries so they read as tappable links.
		emailTextView1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		emailTextView2 = (TextView) findViewById(R.id.tv_email2);
		emailTextView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		emailTextView3 = (TextView) findViewById(R.id.tv_email3);
		emailTextView3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

		// The shared top bar's done button has no use on this screen, so only back and the title
		// stay visible.
		doneTextView.setVisibility(View.GONE);
		titleTextView.setText("合作联系");
		// The phone listener builds its dialog with mContext, so mContext has to be assigned
		// before allClick runs.
		mContext = this;
		allClick();
	}

	private void allClick() {
        backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		emailTextView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				email = "business@contact.example";
				startSendEmailIntent();
			}
		});

		emailTextView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				email = "operation@contact.example";
				startSendEmailIntent();
			}
		});

		emailTextView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				email = "feedback@contact.example";
				startSendEmailIntent();
			}
		});

		keFuPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the positive button goes on to callKeFu; the negative button just dismisses
				// the dialog.
				Alert_Dialog.Builder builder = new Alert_Dialog.Builder(mContext);
				builder.setbackground(R.drawable.alert_button);
				builder.setMessage("确定拨打电话吗?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								callKeFu();
							}

						});
				builder.setNegativeButton(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
		});

	}

	private void intophone() {

		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + "10000000000");
		intent.setData(data);
		startActivity(intent);

	}
	
	private void callKeFu(){
		// ACTION_CALL places the call without going through the dialer screen, and the platform
		// lets it through only when the call-phone permission is granted.
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + "02100000000");
		intent.setData(data);
		startActivity(intent);
	}

	private void startSendEmailIntent() {

		Intent intent = new Intent(Intent.ACTION_SEND);
		// The same single address is used as the to, cc and bcc recipient.
		String[] tos = { email };
		String[] ccs = { email };
		String[] bccs = { email };
		intent.putExtra(Intent.EXTRA_EMAIL, tos);
		intent.putExtra(Intent.EXTRA_CC, ccs);
		intent.putExtra(Intent.EXTRA_BCC, bccs);
		intent.putExtra(Intent.EXTRA_TEXT, "body");
		intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
		intent.setType("image/*");
		// The later setType replaces the earlier one, so the intent goes out as message/rfc822,
		// which narrows the chooser to apps that handle email.
		intent.setType("message/rfc822");
		startActivity(Intent.createChooser(intent, "Choose Email Client"));

	}


    /**
     * Opens the QQservice string as a URI in whichever app handles ACTION_VIEW for it.
     */
    private void toQQ(){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(QQservice)));
    }
	
	
}
