/*
 * Service that runs a once-per-second background countdown, which raises a shared red-envelope
 * count up to a maximum set by user level and posts the count to a RedHandler. An ACTION_PLAY
 * intent reads the level and action type extras, sets the maximum and starts a ServiceThread.
 * ACTION_STOP, or reaching the maximum, ends it. The count and maximum live in static fields of
 * Street_Star_Constants, and the timer, state, handler and thread are static here, so other code
 * can read them or reattach a handler. registerHandler should run before ACTION_PLAY, because
 * startTimer hands the new thread whatever handler is registered at that moment.
 */
package com.jaltator.mimibox.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.util.Calendar;

public class RedTimerService extends Service {
    private static String TAG = "TimerService";
    private static RedHandler handler;
    private Boolean isRun = false;
    public static final String USERLEVEL = "UserLevel";
    public static final String ACTION_PLAY = "com.jaltator.mimibox.Service.action.PLAY";
    public static final String ACTION_STOP = "com.jaltator.mimibox.Service.action.STOP";
    public static final String ACTION_TYPE = "ActionType";

    private int finalSeconds;
    /**
     * Length of the current interval in seconds. While the thread is before its deadline, it is
     * overwritten each tick with the seconds left.
     */
    private static int remainSeconds ;

    private static Service_State mState = Service_State.Stopped;

    private  static User_Level userLevel;
    private  static Action_Type actionType;

    private static Street_Star_Constants mStreet_Star_Constants;

    private boolean debugMode  = false;
    public RedTimerService() {
    }

    public  enum User_Level{Normal, Vip, Supreme};

    public  enum Service_State{Stopped, Running};

    public  enum Action_Type{Inintial, Restart, Regular};






    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

            String action = intent.getAction();


        if(debugMode) Log.i(TAG,"action : "+action);
            setStreet_Star_Constants();
            if (action.equals(ACTION_PLAY)) {
                userLevel = (User_Level) intent.getSerializableExtra(USERLEVEL);
                actionType = (Action_Type) intent.getSerializableExtra(ACTION_TYPE);
                setUserLevel(userLevel);
                initSetting(userLevel);
                isRun = true;
                // isRun is set before the thread starts, so the loop condition holds on its first
                // check.
                startTimer();
            }
            else if (action.equals(ACTION_STOP)) {
                stopTimer();
            }

        return START_NOT_STICKY;
    }

    private void setStreet_Star_Constants(){
        if(mStreet_Star_Constants == null ){
            mStreet_Star_Constants   = new Street_Star_Constants();
        }
        }

    private static Street_Star_Constants getStreet_Star_Constants(){
        return mStreet_Star_Constants ;
    }

    /**
     * Stores the level's maximum in the static MaxRedEnvelopeCount, which every ServiceThread
     * reads through getRedEnvelope_MaxCount.
     */
    private void initSetting(User_Level uesrLevel){
        mStreet_Star_Constants = new Street_Star_Constants();
 switch (uesrLevel){
     case Normal:
         if(debugMode) Log.i(TAG,"initSetting Normal ");

         setRedEnvelope_MaxCount(Street_Star_Constants.Normal_User_Count);
         break;
     case Vip:
         if(debugMode)  Log.i(TAG,"initSetting Vip ");
         setRedEnvelope_MaxCount(Street_Star_Constants.Vip_User_Count);
         break;
     case Supreme:
         if(debugMode)Log.i(TAG,"initSetting Supreme ");
         setRedEnvelope_MaxCount(Street_Star_Constants.Supreme_User_Count);
         break;
 }
    }
//-----------------動作類型-------------------------------------
    private  void setAction_Type(Action_Type Action_Type){
        actionType =  Action_Type;
    }

    private Action_Type getAction_Type(){
        return actionType ;
    }

 //-----------------用戶等級-------------------------------------
    private  void setUserLevel(User_Level UserLevel){
        userLevel =  UserLevel;
    }

    private  User_Level getUser_Level(){
        return userLevel ;
    }
//-----------------總紅包地數-------------------------------------
    private  void setRedEnvelope_MaxCount(int Max_Count){
        Street_Star_Constants.MaxRedEnvelopeCount =  Max_Count;
    }

    private  int getRedEnvelope_MaxCount(){
        return Street_Star_Constants.MaxRedEnvelopeCount ;
    }
//-----------------目前紅包數-------------------------------------
    public static void setRedEnvelope(int RedEnvelope_Count){
        if(mStreet_Star_Constants == null ){
            mStreet_Star_Constants   = new Street_Star_Constants();
        }
        Street_Star_Constants.RedEnvelope =  RedEnvelope_Count;
    }

    public static int getRedEnvelope(){
        return Street_Star_Constants.RedEnvelope ;
    }

    /**
     * Called both for ACTION_STOP and from the thread itself once the maximum is reached. Clearing
     * isRun ends the loop at its next check.
     */
    private void stopTimer() {
       mState = Service_State.Stopped;
        isRun = false;
        stopSelf();
        if(debugMode)Log.i(TAG,"stop Timer");
    }

    private void startTimer(){
        Calendar now = Calendar.getInstance();
        // finalSeconds is later compared with epoch seconds. Any remainSeconds smaller than the
        // current epoch second is therefore already past on the first tick, so that tick applies
        // the action type and resetTime sets a real deadline.
        finalSeconds =  remainSeconds;
        mState = Service_State.Running;
        // Replacing the static serviceThread makes any older thread fail its serviceThread == this
        // check and exit, so only the newest one keeps counting.
        serviceThread = new ServiceThread(handler);
        new Thread(serviceThread).start();
    }

    private static ServiceThread serviceThread;
    public class ServiceThread implements Runnable {
    private RedHandler threadHandler;

    public ServiceThread(RedHandler handler) {
        threadHandler = handler;
    }

    @Override
    public void run() {
        // Polls once a second until stopTimer clears isRun or a newer thread replaces this one;
        // isRun is a plain field, not volatile, so the stop may be seen late.
        while (isRun && serviceThread == this) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            int currentSeconds = (int) (c.getTimeInMillis() / 1000);
            if(currentSeconds > finalSeconds){
              // Below the maximum: Inintial rewrites the same count, Restart leaves it, and
              // Regular adds one. For example, with a maximum of 5, Regular moves a count of 3 to
              // 4.
              if(getRedEnvelope()< getRedEnvelope_MaxCount()){
                  switch (getAction_Type()){
                      case Inintial:
                          if(debugMode)Log.i(TAG,"Inintial");
                          setRedEnvelope(getRedEnvelope());
                          break;
                      case Restart:
                          if(debugMode)Log.i(TAG,"Restart");
                          break;
                      case Regular:
                          if(debugMode)Log.i(TAG,"Regular");
                          setRedEnvelope(getRedEnvelope()+1);
                          break;
                  }

                  if(debugMode)Log.i(TAG,"目前紅包數: "+getRedEnvelope());
                   // Starts the next interval and switches the action type to Regular, so every
                   // later interval adds one.
                   resetTime(currentSeconds);
              }
              else{
                  // At or above the maximum: post the final count, then stop the service.
                  if (threadHandler != null) {
                      Message msg = threadHandler.obtainMessage();
                      msg.getData().putString(RedHandler.MSG, String.valueOf(getRedEnvelope()));
                      threadHandler.sendMessage(msg);
                  }
                  stopTimer();
                  if(debugMode)Log.i(TAG,"stop :"+"目前紅包數: "+getRedEnvelope());
              }
            }
            else{
                // Before the deadline: with finalSeconds 1060 and currentSeconds 1050,
                // remainSeconds becomes 10, and the unchanged count is posted every second.
                remainSeconds = finalSeconds - currentSeconds ;
                if(debugMode)Log.i(TAG,"剩餘時間 : "+ remainSeconds);
                if (threadHandler != null) {
                    Message msg = threadHandler.obtainMessage();
                    msg.getData().putString(RedHandler.MSG, String.valueOf(getRedEnvelope()));
                    threadHandler.sendMessage(msg);
                }
            }
        }
    }
}

   /**
    * New deadline = level interval + now; a 60-second interval at second 1000 gives 1060.
    */
   private void resetTime(int CurrentSeconds){
       setRemainSeconds(getUser_Level());
        finalSeconds = remainSeconds+ CurrentSeconds ;
       setAction_Type(Action_Type.Regular);
    }

    public static Service_State getServiceState() {
        return mState;
    }

    public static void registerHandler(Handler uiHandler) {
        // The argument must be a RedHandler, or the cast throws ClassCastException.
        handler = (RedHandler) uiHandler;

    }

    public static RedHandler getUIHandler() {
        return handler;
    }

     /**
      * Points the running thread at the currently registered handler. startTimer must have run at
      * least once, since serviceThread is null before that.
      */
     public static void resetServiceThreadHandler(){
        serviceThread.threadHandler = getUIHandler();
    }

    /**
     * Chooses the interval length by level through the static constants instance, which
     * setRedEnvelope or onStartCommand must have created.
     */
    public static void setRemainSeconds(User_Level userLevel){
        switch (userLevel){
            case Normal:
                remainSeconds = getStreet_Star_Constants().Normal_User_Timer;
                break;
            case Vip:
                remainSeconds = getStreet_Star_Constants().Vip_User_Timer;
                break;
            case Supreme:
                remainSeconds = getStreet_Star_Constants().Supreme_User_Timer;
                break;
        }
    }

    public static int getRemainSeconds(){
        return  remainSeconds;
    }

}
