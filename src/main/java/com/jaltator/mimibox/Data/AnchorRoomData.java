package com.jaltator.mimibox.Data;

import java.util.ArrayList;

/**
 * An anchor's page from CSQ_GetAnchorInfoV2 (data.anchorInfo, data.videoList, data.videoShowList),
 * cached in ServerData_Pref as Gson JSON.
 */
public class AnchorRoomData {
    public AnchorInfoData anchorInfo;
    /**
     * Either list is null when the reply lacks it.
     */
    public ArrayList<VodData> videoList;
    public ArrayList<VodData> videoShowList;
}
