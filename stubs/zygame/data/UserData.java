package zygame.data;

/**
 * Stand-in for the game framework's signed-in user (the framework is not in the tree): init
 * keeps the user that a login plug-in hands over.
 */
public class UserData {
    private static UserData current;

    public String openid;
    public String avatar;
    public String nickName;
    /** "1" male, "0" female, "2" unknown. */
    public String sex;

    public static void init(UserData user) {
        System.out.println("UserData: " + user.openid + " " + user.nickName + " sex " + user.sex);
        current = user;
    }

    /** Host side: the user last handed to init, or null. */
    public static UserData getCurrent() {
        return current;
    }
}
