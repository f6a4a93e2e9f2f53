package com.jaltator.mimibox.Data;

import java.util.ArrayList;

/**
 *  @class LiveFBUserData
 *  info: Facebook account data
 */
public class LiveFBUserData {
   public String id = ""; //user's Facebook id
   public String email = "";
   public String gender = "";
   public String userName = "";
   public String birthday = "";
   public String idsforbusiness = "";
   /**
    * Starts as null, not as an empty list; callers must check for null before iterating.
    */
   public ArrayList<FansPageData> fansPageList = null;

   /**
    * This is an inner class, not a static nested one, so an instance needs an enclosing
    * LiveFBUserData.
    */
   public class FansPageData {
      public String fansPageId = ""; //Facebook fansPage id
      public String fansPageName = "";
      public String fansPageCatogory = "";
   }

}
