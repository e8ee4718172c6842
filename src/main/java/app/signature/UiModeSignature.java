/*
 * Combines the app-version Key with the night-mode bits of the current configuration, so light and
 * dark variants get different cache keys.
 */
package app.signature;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class UiModeSignature implements Key {
  private final int uiMode;
  private final Key delegate;

  private UiModeSignature(int uiMode, Key delegate) {
    this.uiMode = uiMode;
    this.delegate = delegate;
  }

  public static Key forContext(Context context) {
    Key appVersionSignature = AppVersionSignature.getSignature(context);
    // The mask keeps only the night bits. For example, uiMode 0x21 & 0x30 gives 0x20, which is
    // night mode on.
    int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeSignature(uiMode, appVersionSignature);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    delegate.updateDiskCacheKey(messageDigest);
    // The delegate's bytes are written first, then uiMode as four big-endian bytes; for 0x20 those
    // bytes are 00 00 00 20.
    messageDigest.update(
        ByteBuffer.allocate(4).putInt(uiMode).array());
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UiModeSignature) {
      UiModeSignature other = (UiModeSignature) o;
      // Two signatures are equal only when both the night bits and the version signature match.
      return uiMode == other.uiMode && delegate.equals(other.delegate);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Util.hashCode(delegate, uiMode);
  }
}
