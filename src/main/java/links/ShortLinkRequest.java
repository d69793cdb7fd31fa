/*
 * Pairs a listener with the client that owns it. onError posts a kind-1 ShortLinkResult to the
 * client's main-looper handler, so the listener learns of the failure on the main thread.
 */
package links;

public final class ShortLinkRequest {
    public final ShortLinkClient owner;
    public final Listener listener;

    public interface Listener {
        void onShortLink(String shortLink);

        void onError(String message);
    }

    public ShortLinkRequest(ShortLinkClient owner, Listener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onError(String message) {
        owner.handler.post(new ShortLinkResult(this, message, 1));
    }
}
