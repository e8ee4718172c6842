/*
 * A Key with one shared instance that adds no bytes to a disk-cache digest.
 */
package app.signature;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Since equals is not overridden, identity is used, and getInstance always returns the same
 * object.
 */
public final class EmptySignature implements Key {
  private static final EmptySignature INSTANCE = new EmptySignature();

  private EmptySignature() { }

  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
