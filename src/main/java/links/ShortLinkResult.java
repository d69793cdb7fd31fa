/*
 * Posted to the main looper to deliver one outcome: kind 0 passes value to onShortLink, and every
 * other kind passes it to onError.
 */
package links;

public final class ShortLinkResult implements Runnable {
    public final ShortLinkRequest request;
    public final String value;
    public final int kind;

    public ShortLinkResult(ShortLinkRequest request, String value, int kind) {
        this.request = request;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) request.listener.onShortLink(value);
        else request.listener.onError(value);
    }
}
