/*
 * Date checks for event, VIP and daily-gift logic. checkEventTime and checkIsVip take an end time
 * in epoch seconds and report whether it is still ahead of now. compareDate reports whether a
 * stored yyyy-MM-dd day lies before today, and checkUserDataPrefExists reports whether the
 * daily-gift preference file is on disk.
 */
package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.util.Log;

import com.jaltator.mimibox.SharePrefence.DailyGift_Pref;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckDateUtil {

    public static boolean checkEventTime(String endDateString) {

        boolean eventDuration = false;
        // endDateString must not be null here, unlike in checkIsVip; empty or "0" returns false
        // without parsing.
        if (endDateString.length() != 0 && !endDateString.equals("0")) {

            SimpleDateFormat dateForm = new SimpleDateFormat("yyyy-MM-dd hh:mm");
            Date today = new Date();

            try {

                // The value is in seconds, hence the factor 1000; formatting and parsing it back
                // drops the seconds before the comparison with the current time. A non-numeric
                // value throws NumberFormatException, which this catch does not handle.
                String expireString = dateForm.format(new Date(Long.valueOf(endDateString) * 1000));
                Log.i("Date", "expireString : " + expireString);

                Date expireday = dateForm.parse(expireString);
                Log.i("Date", "Expired : " + dateForm.parse(expireString));

                // An expiry equal to or after now counts as still running.
                if (expireday.compareTo(today) >= 0) {
                    eventDuration = true;
                    Log.i("Date", "未到期...");

                } else if (expireday.compareTo(today) < 0) {
                    eventDuration = false;
                    Log.i("Date", "到期...");
                }

            } catch (ParseException e) {
                e.printStackTrace();
                Log.i("Date", "ParseException ");
            }
        }
        return eventDuration;
    }

    public static boolean checkUserDataPrefExists(Activity aActivity) {
        // Builds the shared preferences path from the app's data directory and checks that the XML file exists.
        String PREFS_DIR = aActivity.getApplicationInfo().dataDir + "/shared_prefs";
        DailyGift_Pref DatePref = new DailyGift_Pref(aActivity);
        File preFile = new File(PREFS_DIR + "/" + DatePref.getPrefName()
                + ".xml");
        return preFile.exists();
    }

    public static boolean compareDate(String lateTimeString) {

        boolean isAvailable = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();

        try {
            // Passing today through yyyy-MM-dd and back sets it to midnight, so only the day is
            // compared.
            today = dateFormat.parse(dateFormat.format(today));
            LogUtil.i("Date", "today : " + dateFormat.format(today));

            LogUtil.i("Date", "lateTimeString : " + lateTimeString);

            Date lastGetGiftTime = dateFormat.parse(lateTimeString);
            LogUtil.i("Date", "上次領取禮物時間 : " + dateFormat.format(lastGetGiftTime));

            // true only when today is a later day than the stored one; the same day gives false,
            // and a stored day in the future or an unparsable string also leaves false.
            if (today.compareTo(lastGetGiftTime) > 0) {
                isAvailable = true;
                LogUtil.i("Date", "未領取");

            } else if (today.compareTo(lastGetGiftTime) == 0) {
                isAvailable = false;
                LogUtil.i("Date", "已經領取");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isAvailable;
    }

    public static boolean checkIsVip(String endDateString) {

        boolean eventDuration = false;
        // Null, empty or "0" mean no VIP end time and return false; otherwise this works like
        // checkEventTime without the logging.
        if (endDateString == null || endDateString.length() == 0 || endDateString.equals("0")) {

        } else {

            SimpleDateFormat dateForm = new SimpleDateFormat("yyyy-MM-dd hh:mm");
            Date today = new Date();

            try {
                String expireString = dateForm.format(new Date(Long.valueOf(endDateString) * 1000));
                Date expireday = dateForm.parse(expireString);

                if (expireday.compareTo(today) >= 0) {
                    eventDuration = true;
                } else if (expireday.compareTo(today) < 0) {
                    eventDuration = false;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return eventDuration;

    }
}
