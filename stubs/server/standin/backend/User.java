package standin.backend;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for an account row of the app's backend: what the server keeps for one user.
 */
public class User {
    public final String id;
    public String phone;
    public String password;
    public String alias;
    public String pic = "";
    public int eMoney;
    public int eMoneyUsed;
    public int giftCoin;
    public int giftStock;
    public int promoteGiftStock;
    public int redCnt;
    public int gotRedCnt;
    /** Epoch seconds; 0 means no VIP. */
    public long vipExpiration;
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

    User(String id, String phone, String password, String alias) {
        this.id = id;
        this.phone = phone;
        this.password = password;
        this.alias = alias;
    }

    public String account() {
        return phone != null && phone.length() > 0 ? phone : id;
    }
}
