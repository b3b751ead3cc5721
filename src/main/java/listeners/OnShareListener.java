package listeners;

/**
 * Told to go on with sharing, once the ad step (if any) is over.
 */
public interface OnShareListener {
    void onShare();
}
