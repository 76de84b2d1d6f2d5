package util;

/**
 * Told whether a banner loaded.
 */
public interface AdListener {
    void onAdFailed();

    void onAdLoaded();
}
