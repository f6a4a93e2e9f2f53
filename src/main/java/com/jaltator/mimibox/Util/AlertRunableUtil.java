/*
 * Shows the app's standard alert dialogs, chosen by an AlertType. Each of the three public
 * showDialog overloads ends in the four-argument one. That overload posts a Runnable to a Handler
 * on the context's main looper, so it can be called from any thread. The Runnable picks the
 * message, positive button text and optional title for the type, puts a default listener in place
 * of any null listener, and passes everything to the private showDialog, which builds and shows an
 * Alert_Dialog. The default positive listeners for NonLogin, Charge and BindPhone open another
 * screen through changeActivity; every other default only dismisses the dialog.
 */
package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jaltator.mimibox.Activity.RegisterActivity;
import com.jaltator.mimibox.Activity.SelectLoginActivity;
import com.jaltator.mimibox.AliPay.PayActivity;

import tv.fenlera.giraffe.R;

/**
 * 弹窗封装
 */
public class AlertRunableUtil {
    private Context mContext;
    private Handler mHandler;

    /**
     * 没有点击事件的弹窗方式
     * @param aContext
     * @param aType
     */
    public static void showDialog(final Context aContext,final AlertType aType){
        // Passes null for both listeners, so both buttons use the type's defaults.
        showDialog(aContext,aType, null, null);
    }

    /**
     * 有  好 点击事件的弹窗方式
     * @param aContext
     * @param aType
     */
    public static void showDialog(final Context aContext,final AlertType aType,final DialogInterface.OnClickListener  aPositiveListener){
        // Only the positive action is supplied; the negative button gets the dismiss-only default.
        showDialog(aContext,aType, aPositiveListener, null);
    }

    /**
     * 有 好  && 否 点击事件的弹窗方式
     * @param aContext
     * @param aType
     */
    public static void showDialog(final Context aContext,final AlertType aType,final DialogInterface.OnClickListener  aPositiveListener,final DialogInterface.OnClickListener  aNegativeListener){
        // The dialog is built later, when the main thread runs the posted Runnable. This call
        // therefore returns before the dialog appears, even when made on the main thread.
        Handler handler = new Handler(aContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The title stays an empty string unless the type sets one. An empty title still
                // passes the null check in the private showDialog.
                String title = "";
                String message = "";
                String positiveButtonText = "";
                DialogInterface.OnClickListener  positiveListener = null;
                DialogInterface.OnClickListener  negativeListener = null;
                // Each case sets the message and button text, then uses aPositiveListener when it
                // is non-null and a default otherwise. Every AlertType value has a case here, so
                // the message is never left empty.
                switch (aType){
                    case NonLogin:
                        message = "还没登入呢,马上登入吧";
                        positiveButtonText = "登入";
                        // The default for NonLogin opens SelectLoginActivity without finishing the
                        // current Activity, then dismisses the dialog.
                        if (aPositiveListener == null) {
                            positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    changeActivity(aContext, SelectLoginActivity.class, null, false);
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            positiveListener = aPositiveListener;
                        }
                        break;
                    case Charge:
                        message = "帐号点数不足,再存点金币犒赏主播吧";
                        positiveButtonText = "充值";
                        // The default for Charge opens PayActivity, again without finishing the
                        // caller.
                        if (aPositiveListener == null) {
                            positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    changeActivity(aContext, PayActivity.class, null, false);
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            positiveListener = aPositiveListener;
                        }
                        break;
                    case CancelLike:
                        message = "取消后将无法再收到主播的推送，还是不要吧";
                        positiveButtonText = "取消关注";
                        // The default here only closes the dialog, so any action beyond that must
                        // come from aPositiveListener.
                        if (aPositiveListener == null) {
                            positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            positiveListener = aPositiveListener;
                        }
                        break;
                    case Point:
                        message = "你的吐槽/鼓励可是我们成长的动力哦，麻烦来给个好评吧";
                        positiveButtonText = "马上评分";
                        if (aPositiveListener == null) {
                            positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            positiveListener = aPositiveListener;
                        }
                        break;
                    case Got500:
                        message = "恭喜您获得 500 金币!!";
                        positiveButtonText = "确定";
                        if (aPositiveListener == null) {
                            positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            positiveListener = aPositiveListener;
                        }
                        break;
                    case AlreadyGot500:
                        message = "您已经领过 500 金币啰!!";
                        positiveButtonText = "确定";
                        if (aPositiveListener == null) {
                            positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            positiveListener = aPositiveListener;
                        }
                        break;
                    case BindPhone:
                        message = "帐号尚未绑定手机无法开播，绑定一下吧";
                        positiveButtonText = "绑定手机";
                        // The default for BindPhone opens RegisterActivity with an "isBuildPhone"
                        // extra set to false.
                        if (aPositiveListener == null) {
                            positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isBuildPhone", false);
                                    changeActivity(aContext, RegisterActivity.class, bundle, false);
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            positiveListener = aPositiveListener;
                        }
                        break;
                    case Logout:
                        message = "您确定要登出帐号";
                        positiveButtonText = "确定退出";
                        if (aPositiveListener == null) {
                            positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            positiveListener = aPositiveListener;
                        }
                        break;
                    case NoVOD:
                        message = "主播尚未开播过，敬请期待吧";
                        // NoVOD shows the same button text as Logout.
                        positiveButtonText = "确定退出";
                        if (aPositiveListener == null) {
                            positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            positiveListener = aPositiveListener;
                        }
                        break;
                    case EndLive:
                        // EndLive is the only type that sets a title.
                        title = "直播结束";
                        message = "直播已结束，关注主播后可以在下次开播的时候再推送通知喔！";
                        positiveButtonText = "确定";
                        if (aPositiveListener == null) {
                            positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            positiveListener = aPositiveListener;
                        }
                        break;
                    case LOSS_NETWORK:
                        message = "网络连线不稳定...重新连线";
                        positiveButtonText = "确定";
                        if (aPositiveListener == null) {
                            positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            positiveListener = aPositiveListener;
                        }
                        break;
                }

                // This switch lists all eleven AlertType values, so each dialog gets a negative
                // listener: the caller's, or a default that only dismisses. As a result, every
                // dialog shown through the public overloads has a negative button.
                switch (aType){
                    case NonLogin:
                    case Charge:
                    case CancelLike:
                    case Point:
                    case Got500:
                    case AlreadyGot500:
                    case BindPhone:
                    case Logout:
                    case NoVOD:
                    case EndLive:
                    case LOSS_NETWORK:
                        if (aNegativeListener == null) {
                            negativeListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            negativeListener = aNegativeListener;
                        }
                        break;
                }
                // Resolves to the private six-argument overload, which does the actual building.
                showDialog(aContext,title ,message, positiveButtonText, positiveListener, negativeListener);
            }
        });
    }


    /**
     * 这是真正弹屏逻辑
     * @param aContext
     * @param title
     * @param aMessage
     * @param aPositiveButtonText
     * @param aPositiveClickListener
     * @param aNegativeClickListener
     */
    private static void showDialog(Context aContext,String title,String aMessage,String aPositiveButtonText,DialogInterface.OnClickListener aPositiveClickListener,DialogInterface.OnClickListener aNegativeClickListener){
        // Returns without showing anything when the context, title or message is null.
        if (aContext == null || title == null || aMessage == null) {
            return;
        }
        Alert_Dialog.Builder builder = new Alert_Dialog.Builder(aContext);
        builder.setTitle(title);
        builder.setMessage(aMessage);
        // Every dialog uses the alert_button drawable as its background.
        builder.setbackground(R.drawable.alert_button);
        // The positive button is added only when both its text and its listener are present. The
        // public path supplies both for every type.
        if (aPositiveButtonText != null && aPositiveButtonText.length() > 0 && aPositiveClickListener !=null) {
            builder.setPositiveButton(aPositiveButtonText, aPositiveClickListener);
        }
        if (aNegativeClickListener != null) {
            // No label is passed for the negative button; only its listener is set here.
            builder.setNegativeButton(aNegativeClickListener);
        }
        Alert_Dialog dialog = builder.create();
        // An Activity context is used only while it is not finishing, because showing a dialog on
        // a finishing Activity's window can fail. Any other kind of context shows the dialog
        // directly.
        if (aContext != null && aContext instanceof Activity && !((Activity) aContext).isFinishing()) {
            dialog.show();
        } else if (aContext != null && !(aContext instanceof Activity)){
            dialog.show();
        }
    }

    /**
     * 页面跳转逻辑
     * @param aContext
     * @param toClass
     * @param bundle
     * @param isFinish
     */
    private static void changeActivity(Context aContext, Class<?> toClass, Bundle bundle, boolean isFinish) {
        // A null context does nothing, and extras are attached only when a bundle is given.
        if (aContext != null) {
            Intent intent = new Intent();
            intent.setClass(aContext, toClass);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            aContext.startActivity(intent);
            // finish needs an Activity context; every call in this class passes false, so this
            // branch does not run from here.
            if (isFinish) {
                ((Activity) aContext).finish();
            }
        }
        return;
    }

    /**
     * 测试用
     * @param aContext
     */
    private void test(final Context aContext){
        // Calls each public overload once with NonLogin. The empty listeners take the place of the
        // defaults, so neither button opens SelectLoginActivity.
        showDialog(aContext, AlertType.NonLogin);
        showDialog(aContext,AlertType.NonLogin, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        showDialog(aContext,AlertType.NonLogin, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        },new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * 弹窗类型
     */
    public enum AlertType{
        NonLogin,//登入提示
        Charge, //充值提示
        CancelLike,//取消喜欢提示
        Point, //评分提示
        Got500,//领取500
        AlreadyGot500,//已经领取过500
        BindPhone,//绑定手机提示
        Logout,//退出登入
        NoVOD,//没有vod
        EndLive,//直播结束
        LOSS_NETWORK,//网络中断
    }
}
