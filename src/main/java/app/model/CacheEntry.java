/*
 * Immutable record of one cached request: when it was stored, the request it answers, its Size and
 * Flag for CacheMeta, and its page position. isBefore compares strictly, so an entry stamped 100
 * gives false for isBefore(100) and true for isBefore(101).
 */
package app.model;

public class CacheEntry implements CacheMeta {
    public final long timestamp;
    public final RequestInfo request;

    public final Size size;
    public final Flag flag;

    public final int page;
    public final int pageSize;

    public CacheEntry(long timestamp, RequestInfo request, Size size, Flag flag, int page, int pageSize) {
        this.timestamp = timestamp;
        this.request = request;
        this.size = size;
        this.flag = flag;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public Size getSize() {return size;}
    @Override
    public Flag getFlag() {return flag;}

    public RequestInfo getRequest() {return request;}
    public long getTimestamp() {return timestamp;}

    public boolean isBefore(long timestamp) {
        return this.timestamp < timestamp;
    }
}
