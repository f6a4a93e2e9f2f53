/*
 * Gives menu fragments a shared way to turn error codes into alert dialogs, and logs each
 * lifecycle step. Each nested runnable posts one fixed code to toastHandler. toastHandler is built
 * in onCreate on the thread running it, so a runnable may run on any thread while the dialog is
 * built and shown on the handler's thread. handleMessage maps each code to a message and two
 * buttons; most codes offer to open SelectLoginActivity, while code 407 hands both buttons to
 * errorDialogCallback. getCurrentState classifies each start with a per-instance flag, and the
 * resume and pause hooks also report to TalkingDataGA.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.jaltator.mimibox.Activity.SelectLoginActivity;
import com.jaltator.mimibox.Util.Alert_Dialog;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.tendcloud.tenddata.TalkingDataGA;

import tv.fenlera.giraffe.R;

public class MenuBaseFragment extends Fragment {

    // 网络超时
    class errorNetThread implements Runnable {

        errorNetThread() {
        }

        public void run() {

            Message message = new Message();
            message.what = 1;
            toastHandler.sendMessage(message);

        }
    }

    // 关注错误
    class errorFollowThread implements Runnable {

        errorFollowThread() {
        }

        public void run() {

            Message message = new Message();
            message.what = 3;
            toastHandler.sendMessage(message);

        }
    }

    /**
     * 作品， 得到个人资料出错
     */
    class errorWorkRunnable implements Runnable {

        errorWorkRunnable() {
        }

        public void run() {
            Message message = Message.obtain();
            message.what = 401;
            toastHandler.sendMessage(message);

        }
    }


    /**
     * 个人资料， 开启关注出错
     */
    class errorOpenFollowRunnable implements Runnable {

        errorOpenFollowRunnable() {
        }

        public void run() {
            Message message = Message.obtain();
            message.what = 402;
            toastHandler.sendMessage(message);
        }
    }

    /**
     * 个人资料， 开启粉丝出错
     */
    class errorOpenFansRunnable implements Runnable {

        errorOpenFansRunnable() {
        }

        public void run() {
            Message message = Message.obtain();
            message.what = 403;
            toastHandler.sendMessage(message);

        }
    }

    /**
     * Posts code 404, handled exactly like 401; it relies on the default constructor.
     */
    class errorBuyCoinRunnable implements Runnable {

        public void run() {
            Message message = Message.obtain();
            message.what = 404;
            toastHandler.sendMessage(message);

        }
    }

    /**
     * Posts code 405, handled like 401 plus one extra debug log line.
     */
    class errorMessageRunnable implements Runnable {

        public void run() {
            Message message = Message.obtain();
            message.what = 405;
            toastHandler.sendMessage(message);

        }
    }

    /**
     * Posts code 406, handled like 401.
     */
    class errorProfileRunnable implements Runnable {
        public void run() {
            Message message = Message.obtain();
            message.what = 406;
            toastHandler.sendMessage(message);

        }
    }

    /**
     * 個人資料，取得個人資料失敗
     */
    class errorGetUserSimpleDataRunnable implements Runnable {

        errorGetUserSimpleDataRunnable() {
        }

        public void run() {
            Message message = Message.obtain();
            message.what = 407;
            toastHandler.sendMessage(message);
        }
    }


    /**
     * Null until onCreate runs. It is protected, so subclasses can send their own codes, such as
     * 2, which no runnable here posts.
     */
    protected Handler toastHandler;
    /**
     * The three values getCurrentState can return, kept distinct as 0, 1 and 2.
     */
    protected static final int ACTIVITY_DESTROY_AND_CREATE = 2;
    protected static final int FIRST_TIME_START = 0;
    protected static final int SCREEN_ROTATE = 1;

    /**
     * Must be assigned before the user taps a button on a 407 dialog, because both buttons call it
     * without a null check.
     */
    protected ErrorDialogCallback errorDialogCallback;

    /**
     * Starts true for each new instance and becomes false after the first getCurrentState call,
     * whichever branch that call takes.
     */
    private boolean isFirstTimeStartFlag = true;
    protected static String TAG = MenuBaseFragment.class.getSimpleName();

    private Dialog mDialog;

    /**
     * 判断当前 Fragment 的启动状态
     */
    protected int getCurrentState(Bundle savedInstanceState) {
        // Trace: on a fresh instance, a call with null returns FIRST_TIME_START (0) and clears the
        // flag; a second call with null returns SCREEN_ROTATE (1). Any non-null bundle returns
        // ACTIVITY_DESTROY_AND_CREATE (2), whatever the flag holds.
        int currentState = 0;
        if (savedInstanceState != null) {
            // App今頁面被摧毀再重建的時候
            currentState = ACTIVITY_DESTROY_AND_CREATE;
            // Clearing the flag here as well means a later null-bundle call on the same instance
            // returns 1, not 0.
            isFirstTimeStartFlag = false;
        } else if (isFirstTimeStartFlag == false) {
            // 換頁面旋轉的時候
            currentState = SCREEN_ROTATE;
        } else {
            // 第一次開啟 Frag 的時候
            currentState = FIRST_TIME_START;
            isFirstTimeStartFlag = false;
        }
        return currentState;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.v(TAG, "onCreate");
        // With retain turned off, the fragment is rebuilt along with its activity. The rebuilt
        // instance starts with the flag true again and depends on the saved bundle to be classed
        // as 2.
        setRetainInstance(false);
        // Handler() binds to the Looper of the thread running onCreate. Messages posted from
        // background runnables are therefore handled on that thread, where showing a dialog is
        // allowed.
        toastHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A new builder is made for each message, so dialogs from earlier messages are not
                // reused. A message that arrives once the fragment has left its page shows nothing.
                if (!isAdded()) return;
                // getActivity() is non-null here because of the isAdded check above.
                Alert_Dialog.Builder builder = new Alert_Dialog.Builder(getActivity());
                builder.setbackground(R.drawable.alert_button);
                // Logs every code it receives, including codes that no case handles.
                LogManagers.d(String.format("msg====:%s", String.valueOf(msg.what)));
                switch (msg.what) {

                    // Code 1 is the only case whose positive button gets a label and only
                    // dismisses.
                    case 1:
                        // 网络超时
                        builder.setMessage("\u7f51\u7edc\u8d85\u65f6\u8bf7\u91cd\u8bd5");
                        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    // No runnable in this class sends code 2. It is reached only by a message sent
                    // straight to toastHandler, and its positive button offers the login screen.
                    case 2:
                        // 拉取数据失败
                        builder.setMessage("\u62c9\u53d6\u6570\u636e\u5931\u8d25\uff0c\u68c0\u67e5\u7f51\u7edc\u6216 \n \u91cd\u65b0\u767b\u5f55");
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.setPositiveButton("\u53bb\u767b\u5f55",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The intent uses the application context only to name the
                                        // target class. The fragment's own startActivity launches
                                        // it through the host, which must still be attached when
                                        // the button is tapped.
                                        startActivity(new Intent(getActivity().getApplicationContext(), SelectLoginActivity.class));
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case 3:
                        // 错误关注
                        builder.setMessage("\u8bf7\u5148\u767b\u5f55,\u624d\u80fd\u5173\u6ce8\u4e3b\u64ad");
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.setPositiveButton("\u53bb\u767b\u5f55",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(getActivity().getApplicationContext(), SelectLoginActivity.class));
                                        dialog.dismiss();
                                    }
                                });
                        break;


                    /*** getUserWork 得到個人作品失敗 **/
                    case 401:
                        // This message string is repeated unchanged in cases 402 to 406.
                        builder.setMessage("\u60a8\u5c1a\u672a\u767b\u5f55\uff0c\u662f\u5426\u7acb\u5373\u767b\u5f55");
                        builder.setPositiveButton("\u767b\u5f55",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(getActivity().getApplicationContext(),
                                                SelectLoginActivity.class));
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;

                    /*** openFollow 個人資料，開啟關注，失敗 **/
                    case 402:
                        builder.setMessage("\u60a8\u5c1a\u672a\u767b\u5f55\uff0c\u662f\u5426\u7acb\u5373\u767b\u5f55");
                        builder.setPositiveButton("\u767b\u5f55",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(getActivity().getApplicationContext(),
                                                SelectLoginActivity.class));
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;

                    /**** openFans 個人資料，開啟粉絲，失敗 **/
                    case 403:
                        builder.setMessage("\u60a8\u5c1a\u672a\u767b\u5f55\uff0c\u662f\u5426\u7acb\u5373\u767b\u5f55");
                        builder.setPositiveButton("\u767b\u5f55",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(getActivity().getApplicationContext(),
                                                SelectLoginActivity.class));
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;

                    /** 個人資料 buycoin 購買金幣失敗 **/
                    case 404:
                        builder.setMessage("\u60a8\u5c1a\u672a\u767b\u5f55\uff0c\u662f\u5426\u7acb\u5373\u767b\u5f55");
                        builder.setPositiveButton("\u767b\u5f55",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(getActivity().getApplicationContext(),
                                                SelectLoginActivity.class));
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;

                    /** 消息頁面，失敗 **/
                    case 405:
                        // Of the cases 401 to 406, only this one writes an extra log line before
                        // building the same dialog.
                        LogManagers.d("testClick handler: error MessageActivity");
                        builder.setMessage("\u60a8\u5c1a\u672a\u767b\u5f55\uff0c\u662f\u5426\u7acb\u5373\u767b\u5f55");
                        builder.setPositiveButton("\u767b\u5f55",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(getActivity().getApplicationContext(),
                                                SelectLoginActivity.class));
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;

                    /** 個人資料，失敗 **/
                    case 406:
                        builder.setMessage("\u60a8\u5c1a\u672a\u767b\u5f55\uff0c\u662f\u5426\u7acb\u5373\u767b\u5f55");
                        builder.setPositiveButton("\u767b\u5f55 ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(getActivity().getApplicationContext(),
                                                SelectLoginActivity.class));
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;

                    /** 個人資料，getUserSimpleData，get個人資料失敗**/
                    case 407:
                        // Unlike the login cases, the 407 dialog leaves recovery to the subclass
                        // through errorDialogCallback.
                        LogManagers.d("getUserSimpleError handler: 登入成功，但拿資料失敗");
                        builder.setMessage("\u83b7\u53d6\u8d44\u6599\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                        builder.setPositiveButton("\u91cd\u8bd5",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        // 重試
                                        errorDialogCallback.confirm();
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                // The negative button reports cancel to the subclass instead of
                                // only dismissing.
                                errorDialogCallback.cancel();
                                dialog.dismiss();
                            }
                        });
                        break;
                    // An unhandled code still falls through to create and show a dialog, with only
                    // the background set on the builder.
                    default:
                        break;
                }
                // The dialog is built and shown at once for every code, so two quick errors show
                // two stacked dialogs.
                Alert_Dialog dialog = builder.create();

                dialog.show();

                // The base Handler.handleMessage does nothing, so calling it after show changes no
                // behaviour.
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.v(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause, so the analytics session covers only the time the host
        // activity is in the foreground.
        TalkingDataGA.onResume(getActivity());
        LogUtil.v(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        TalkingDataGA.onPause(getActivity());
        LogUtil.v(TAG, "onPause");

    }

    @Override
    public void onStop() {
        // Logs before calling super, while the other hooks log after it.
        LogUtil.v(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.v(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        // Logged after super, so this entry appears once the fragment's view has been torn down.
        super.onDestroyView();
        LogUtil.v(TAG, "onDestroyView");
    }


    /**
     * Implemented by a subclass and stored in errorDialogCallback. confirm runs on the retry
     * button and cancel on the negative button, and only a 407 dialog calls either one.
     */
    protected interface ErrorDialogCallback {
        void confirm();

        void cancel();
    }

}
