/*
 * Final BlockBase subclass that passes its buffer to the base constructor and supplies default
 * bytes through BytesUtil.
 */
package app.data;

final class DefaultBlockOne extends BlockBase {

    DefaultBlockOne(byte[] buffer) {
        super(buffer);
    }

    @Override
    protected final byte[] defaultBytes() {
        return BytesUtil.toBytes("");
    }
}
