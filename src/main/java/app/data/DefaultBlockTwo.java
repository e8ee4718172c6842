/*
 * Final BlockBase subclass that passes its buffer to the base constructor and supplies default
 * bytes through BytesUtil.
 */
package app.data;

final class DefaultBlockTwo extends BlockBase {

    DefaultBlockTwo(byte[] buffer) {
        super(buffer);
    }

    @Override
    protected final byte[] defaultBytes() {
        return BytesUtil.toBytes("");
    }
}
