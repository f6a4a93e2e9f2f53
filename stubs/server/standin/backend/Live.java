package standin.backend;

/**
 * Stand-in for a live room row of the app's backend: one user broadcasting now.
 */
public class Live {
    public final String userId;
    public String roomTitle = "";
    public int roomTypeId;
    public String roomPassword = "";
    public String roomPaymentTypeId = "";
    public int payment;
    public String liveUrl = "";
    public int userCount;
    public long startedTime = System.currentTimeMillis();

    Live(String userId) {
        this.userId = userId;
    }
}
