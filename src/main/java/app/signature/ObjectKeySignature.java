package app.signature;

import app.cache.CacheKey;
import app.util.Checks;

import java.security.MessageDigest;

public final class ObjectKeySignature implements CacheKey {
  private final Object object;

  public ObjectKeySignature(Object object) {
    this.object = Checks.checkNotNull(object);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // The digest uses toString bytes while equals uses object.equals. A versionCode of 42 always
    // hashes as the bytes of "42".
    messageDigest.update(object.toString().getBytes(CacheKey.CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKeySignature) {
      ObjectKeySignature other = (ObjectKeySignature) o;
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
