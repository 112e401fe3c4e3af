/*
 * Carries the result page input as a Parcelable. writeToParcel and CREATOR use the same field
 * order: kind, image, text, uri.
 */
package geometry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the result page shows, sent under "PUT_EXTRA_RESULT_SCREEN": kind 1 is a camera scan
 * (JPEG bytes in image, URL-encoded text), kind 2 a picked image (its content URI in uri).
 */
public final class ResultData implements Parcelable {
    public int kind;
    public byte[] image;
    public String text;
    public String uri;

    public ResultData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        // Parcel writes a null array as absent, and createByteArray reads that back as null, so a
        // kind 2 with no image parcels correctly.
        dest.writeByteArray(image);
        dest.writeString(text);
        dest.writeString(uri);
    }

    public static final Creator<ResultData> CREATOR = new Creator<ResultData>() {
        @Override
        public ResultData createFromParcel(Parcel in) {
            ResultData data = new ResultData();
            data.kind = in.readInt();
            // Must read in the same order as writeToParcel; the strings read back as null when
            // they were written as null.
            data.image = in.createByteArray();
            data.text = in.readString();
            data.uri = in.readString();
            return data;
        }

        @Override
        public ResultData[] newArray(int size) {
            return new ResultData[size];
        }
    };
}
