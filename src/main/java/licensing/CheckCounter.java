package licensing;

public final class CheckCounter {
    public int count;
    // The licence server's last answer, -1 until one came.
    public volatile int reason = -1;
}
