/*
 * Wraps a non-null object as a Glide Key, using its equality and hash code and its toString text.
 */
package app.signature;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKeySignature implements Key {
  private final Object object;

  public ObjectKeySignature(Object object) {
    this.object = Preconditions.checkNotNull(object);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // The digest sees only toString bytes, so the String "42" and the Integer 42 feed in the same
    // bytes even though equals treats them as different.
    messageDigest.update(object.toString().getBytes(Key.CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKeySignature) {
      ObjectKeySignature other = (ObjectKeySignature) o;
      // Two signatures are equal only when the wrapped objects are equal.
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{"
        + "object=" + object
        + '}';
  }
}
