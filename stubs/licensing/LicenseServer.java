// Stand-in for the licence server: it always refuses.
package licensing;

public final class LicenseServer {
    public static final int NOT_LICENSED = 0x0231;

    public static int check(String packageName) { return NOT_LICENSED; }
}
