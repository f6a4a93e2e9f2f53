package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for an account row of the app's backend: what the server keeps for one user.
 */
public class User {
    public final String id;
    public String phone;
    public String password;
    public String alias;
    /** For a user registered from QQ, WeChat or Weibo: the platform and the user's id there. */
    public String platform = "";
    public String extId = "";
    public String pic = "";
    /** The profile text (CSQ_UpdateUserInfo's userProfile); the app shows it from the replies' profilePic. */
    public String profile = "";
    public int eMoney;
    public int eMoneyUsed;
    public int giftCoin;
    /** Gift coins already withdrawn as cash. */
    public int giftCoinUsed;
    /** WeChat for withdrawing: 0 not bound, 1 bound and a withdrawal under review, 2 bound. */
    public int wxBindStatus;
    /** Id of the user whose invitation code this user redeemed; empty while none. */
    public String invitedBy = "";
    /** The user's recorded videos (my works), oldest first: video key to {title, created time in epoch seconds}. */
    public final Map<String, String[]> videos = new LinkedHashMap<>();
    /** System messages to the user, oldest first: each {time (yyyy-MM-dd HH:mm:ss), text}. */
    public final List<String[]> messages = new ArrayList<>();
    /** WeChat Pay recharge orders not yet credited: trade number to coins; paidOrders holds those WeChat Pay reported paid. */
    public final Map<String, Integer> orders = new LinkedHashMap<>();
    public final Set<String> paidOrders = new LinkedHashSet<>();
    public int giftStock;
    public int promoteGiftStock;
    public int redCnt;
    public int gotRedCnt;
    /** Epoch seconds; 0 means no VIP. */
    public long vipExpiration;
    /** The date (yyyy-MM-dd) the VIP daily gift was last taken. */
    public String vipGiftDate = "";
    /** Promote gifts (event votes) this user has received. */
    public int promoteVotes;
    public String userTypeId = "1";
    public String vjTypeId = "";
    public String vjSubtypeId = "";
    public int starLevel;
    public long updatedTime = System.currentTimeMillis();
    /** Ids of the users this user follows. */
    public final Set<String> following = new LinkedHashSet<>();
    /** Day of the login-reward streak reached (1-7), and the date (yyyy-MM-dd) it was claimed. */
    public int signDay;
    public String signDate = "";
    /** The activity red envelope: 0 not opened, 1 opened (redFen drawn), 2 claimed. */
    public int redStatus;
    public int redFen;
    /** Reports against this user: the reporter's id and the report type, as "id:type". */
    public final List<String> reports = new ArrayList<>();

    User(String id, String phone, String password, String alias) {
        this.id = id;
        this.phone = phone;
        this.password = password;
        this.alias = alias;
    }

    public String account() {
        return phone.length() > 0 ? phone : id;
    }
}
