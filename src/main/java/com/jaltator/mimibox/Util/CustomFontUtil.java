/*
 * Applies the app's custom typeface to text views, buttons, check boxes and Paint objects. Each
 * overload prefers the font cached in MimiApplication; when that is null it loads
 * fonts/mimicam.ttf from assets for that call only, without storing it back.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;

public class CustomFontUtil {
	//字型的存放資料夾
	private static final String FOLDER_NAME = "fonts";
		
	public static void setTypeFace(Context context,TextView textView){
		// A failed asset load only prints the stack trace, and the view then has null passed to
		// setTypeface.
		Typeface customFace = MimiApplication.getInstance().getCustomFont();
		if(customFace==null){
            try {
                customFace = Typeface.createFromAsset(context.getAssets(), FOLDER_NAME +"/" + "mimicam.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		textView.setTypeface(customFace);
	}
	
	/**
	 * FreeTextView gets its own overload with the same lookup and asset fallback.
	 */
	public static void setTypeFace(Context context,FreeTextView textView){
		Typeface customFace = MimiApplication.getInstance().getCustomFont();
		if(customFace==null){
			try {
                customFace = Typeface.createFromAsset(context.getAssets(), FOLDER_NAME +"/" + "mimicam.ttf");
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}
		textView.setTypeface(customFace);
	}
	
	public static void setTypeFace(Context context,Button button){
		Typeface customFace = MimiApplication.getInstance().getCustomFont();
		if(customFace==null){
			try {
				customFace = Typeface.createFromAsset(context.getAssets(), FOLDER_NAME +"/" + "mimicam.ttf");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		button.setTypeface(customFace);
	}
	
	public static void setTypeFace(Context context,CheckBox checkBox){
		Typeface customFace = MimiApplication.getInstance().getCustomFont();
		if(customFace==null){
			try {
                customFace = Typeface.createFromAsset(context.getAssets(), FOLDER_NAME +"/" + "mimicam.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		
		checkBox.setTypeface(customFace);
	}
	
	/**
	 * Paint takes the same lookup, for text drawn directly on a canvas rather than through a view.
	 */
	public static void setTypeFace(Context context,Paint paint){
		Typeface customFace = MimiApplication.getInstance().getCustomFont();
		if(customFace==null){
			try {
                customFace = Typeface.createFromAsset(context.getAssets(), FOLDER_NAME +"/" + "mimicam.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		paint.setTypeface(customFace);
	}

}
