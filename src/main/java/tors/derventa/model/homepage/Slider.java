/*
 * Carries one home-page slider entry mapped from JSON, linking a city, tourist object, photo and
 * sponsor to image and action URLs, and lets it travel in a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and Thumbs must itself be Parcelable for
 * the nested read and write to work.
 */
package tors.derventa.model.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

import tors.derventa.model.touristobject.Thumbnails;

public class Slider extends Model implements Parcelable{
    @JsonResponseParam(Name = "id")
    public int SliderId;

    @JsonResponseParam(Name = "city_id")
    public int CityId;

    @JsonResponseParam(Name = "object_id")
    public int ObjectId;

    @JsonResponseParam(Name = "categoryName")
    public String CategoryName;

    @JsonResponseParam(Name = "objectName")
    public String ObjectName;

    @JsonResponseParam(Name = "photo_id")
    public int PhotoId;

    @JsonResponseParam(Name = "sponsor_id")
    public int SponsorId;

    @JsonResponseParam(Name = "action_url")
    public String ActionUrl;

    @JsonResponseParam(Name = "image_url")
    public String ImageUrl;

    @JsonResponseParam(Name = "thumbs")
    public Thumbnails Thumbs;

    public Slider()
    {}

    /**
     * Rebuilds a slider from a Parcel; every read must mirror writeToParcel's sequence, or values
     * land in the wrong fields.
     */
    public Slider(Parcel in)
    {
        SliderId = in.readInt();
        CityId = in.readInt();
        ObjectId = in.readInt();
        CategoryName = in.readString();
        ObjectName = in.readString();
        PhotoId = in.readInt();
        SponsorId = in.readInt();
        ActionUrl = in.readString();
        ImageUrl = in.readString();
        // The Thumbnails class loader lets the Parcel instantiate the nested object.
        Thumbs = in.readParcelable(Thumbnails.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild sliders, and arrays of them, when unparceling.
     */
    public static final Creator CREATOR = new Creator() {
        public Slider createFromParcel(Parcel in) {
            return new Slider(in);
        }

        public Slider[] newArray(int size) {
            return new Slider[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(SliderId);
        parcel.writeInt(CityId);
        parcel.writeInt(ObjectId);
        parcel.writeString(CategoryName);
        parcel.writeString(ObjectName);
        parcel.writeInt(PhotoId);
        parcel.writeInt(SponsorId);
        parcel.writeString(ActionUrl);
        parcel.writeString(ImageUrl);
        // Written last, so the constructor reads it last.
        parcel.writeParcelable(Thumbs, 1);
    }
}
