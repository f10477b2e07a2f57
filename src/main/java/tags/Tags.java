/*
 * One public string constant, TAG; the class has no other members.
 */
package tags;

public final class Tags {
    public static final String TAG = "FLTFireMsgService";
}
