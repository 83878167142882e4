package zygame.anti;

/**
 * Stand-in for the game framework's anti-addiction checks (the framework is not in the tree):
 * it keeps the age a login plug-in reports, 0 for a guest.
 */
public class AddictionUtils {
    private static int age = -1;

    public static void authenticateGuest() {
        System.out.println("AddictionUtils: guest");
        age = 0;
    }

    public static void authenticate(int userAge, String name, String idNumber) {
        System.out.println("AddictionUtils: age " + userAge);
        age = userAge;
    }

    /** Host side: the reported age, 0 for a guest, -1 before any report. */
    public static int getAge() {
        return age;
    }

    /** Host side: forgets the report. */
    public static void reset() {
        age = -1;
    }
}
