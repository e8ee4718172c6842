/*
 * Holds an item with a fixed id and label plus a mutable count and note, and lets Android's Parcel
 * mechanism copy it between components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelItem implements Parcelable {
    public final long id;
    public final String label;
    public int count;
    public String note;

    /**
     * Arguments come in a different order (note before count) from the one writeToParcel and the
     * Parcel constructor use.
     */
    public ParcelItem(long id, String label, String note, int count) {
        this.id = id;
        this.label = label;
        this.count = count;
        this.note = note;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(label);
        dest.writeInt(count);
        dest.writeString(note);
    }

    public static final Creator<ParcelItem> CREATOR = new Creator<ParcelItem>() {
        @Override
        public ParcelItem createFromParcel(Parcel in) { return new ParcelItem(in); }
        @Override
        public ParcelItem[] newArray(int size) { return new ParcelItem[size]; }
    };

    /**
     * Reads long, string, int, string in exactly the order writeToParcel writes them; changing one
     * side alone misreads every later field.
     */
    protected ParcelItem(Parcel in) {
        id = in.readLong();
        label = in.readString();
        count = in.readInt();
        note = in.readString();
    }
}
