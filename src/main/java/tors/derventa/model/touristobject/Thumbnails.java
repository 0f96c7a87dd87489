/*
 * Holds the URLs of one image's three thumbnail sizes. The fields are filled from JSON by matching
 * the JsonResponseParam names, and the object can be written to and rebuilt from a Parcel so it
 * can travel between Android components.
 */
package tors.derventa.model.touristobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

/**
 * The three thumbnail sizes of one image. It is filled from JSON and parcelled inside Slider.
 */
public class Thumbnails extends Model implements Parcelable {

    /**
     * The annotation's Name is the JSON key the parser matches to this field.
     */
    @JsonResponseParam(Name = "very_small_url")
    public String VerySmallThumbnailUrl;

    @JsonResponseParam(Name = "small_url")
    public String SmallThumbnailUrl;

    @JsonResponseParam(Name = "medium_url")
    public String MediumThumbnailUrl;

    public Thumbnails()
    {}

    public Thumbnails(Parcel in)
    {
        // Read in the order writeToParcel writes.
        VerySmallThumbnailUrl = in.readString();
        SmallThumbnailUrl = in.readString();
        MediumThumbnailUrl = in.readString();
    }

    /**
     * Android's Parcelable machinery looks for a public static field named CREATOR and calls it to
     * rebuild instances.
     */
    public static final Creator CREATOR = new Creator() {
        public Thumbnails createFromParcel(Parcel in) {
            return new Thumbnails(in);
        }

        public Thumbnails[] newArray(int size) {
            return new Thumbnails[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Strings are read back by position only, so this order must match the Parcel constructor.
        parcel.writeString(VerySmallThumbnailUrl);
        parcel.writeString(SmallThumbnailUrl);
        parcel.writeString(MediumThumbnailUrl);
    }
}
