/*
 * A list of QueuedBatch made Parcelable: the count is written first, then each batch's fields in a
 * fixed order, and CREATOR reads them back in that same order. uploadKey is not written; a rebuilt
 * batch derives it again from uploadUri.
 */
package app.measurement.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class UploadBatches implements Parcelable {
    public final List<QueuedBatch> batches;

    public UploadBatches(List<QueuedBatch> batches) {
        this.batches = batches;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The count tells the reader how many batches follow; an empty list writes only 0.
        out.writeInt(batches.size());
        for (QueuedBatch batch : batches) {
            out.writeLong(batch.rowId);
            out.writeString(batch.appId);
            // writeByteArray accepts null, and createByteArray reads it back as null.
            out.writeByteArray(batch.measurementBatch);
            out.writeString(batch.uploadUri);
            out.writeString(batch.uploadHeaders);
            out.writeLong(batch.associatedRowId);
        }
    }

    public static final Creator<UploadBatches> CREATOR = new Creator<UploadBatches>() {
        @Override
        public UploadBatches createFromParcel(Parcel in) {
            List<QueuedBatch> batches = new ArrayList<>();
            // Reads must follow writeToParcel's order exactly; a count of 0 or less gives an empty
            // list.
            for (int i = in.readInt(); i > 0; i--) {
                batches.add(new QueuedBatch(in.readLong(), in.readString(), in.createByteArray(), in.readString(), in.readString(), in.readLong()));
            }
            return new UploadBatches(batches);
        }

        @Override
        public UploadBatches[] newArray(int size) {
            return new UploadBatches[size];
        }
    };
}
