/*
 * Read-only access to a Size and a Flag; CacheEntry implements it.
 */
package app.model;

public interface CacheMeta {
    Size getSize();
    Flag getFlag();
}
