package app.signature;

import app.cache.CacheKey;
import app.util.HashUtil;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Cache key that splits entries by day or night mode on top of the app version key.
 */
public final class UiModeSignature implements CacheKey {
  private final int uiMode;
  private final CacheKey delegate;

  private UiModeSignature(int uiMode, CacheKey delegate) {
    this.uiMode = uiMode;
    this.delegate = delegate;
  }

  public static CacheKey forContext(Context context) {
    CacheKey appVersionSignature = AppVersionSignature.getSignature(context);
    // The mask keeps only the night bits, so other uiMode bits do not create separate keys.
    int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeSignature(uiMode, appVersionSignature);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Digest order is delegate first, then uiMode as 4 big-endian bytes; reordering changes every
    // key.
    delegate.updateDigest(messageDigest);
    messageDigest.update(
        ByteBuffer.allocate(4).putInt(uiMode).array());
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UiModeSignature) {
      UiModeSignature other = (UiModeSignature) o;
      return uiMode == other.uiMode && delegate.equals(other.delegate);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return HashUtil.combineHash(delegate, uiMode);
  }
}
