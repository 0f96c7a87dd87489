/*
 * Represents one map point for a tourist object, with coordinates, name, category, address and
 * phone, filled from JSON by the annotated keys and passable through a Parcel. Its order in the
 * Parcel differs from declaration order, so the constructor and writeToParcel must change
 * together.
 */
package tors.derventa.model.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

public class GeoPoint extends Model implements Parcelable {

    @JsonResponseParam(Name = "objectId")
    public int ObjectId;

    @JsonResponseParam(Name = "name")
    public String Name;

    @JsonResponseParam(Name = "latitude")
    public double Latitude;

    @JsonResponseParam(Name = "longitude")
    public double Longitude;

    @JsonResponseParam(Name = "categoryName")
    public String categoryName;

    @JsonResponseParam(Name = "address")
    public String Address;

    @JsonResponseParam(Name = "phone")
    public String Phone;

    public GeoPoint()
    {}

    /**
     * Reads coordinates first, then name, category, id, address and phone, exactly as
     * writeToParcel writes them.
     */
    public GeoPoint(Parcel in)
    {
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        Name = in.readString();
        categoryName = in.readString();
        ObjectId = in.readInt();
        Address = in.readString();
        Phone = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        public GeoPoint createFromParcel(Parcel in) {
            return new GeoPoint(in);
        }

        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Latitude and longitude go first as doubles; reordering here without the constructor
     * scrambles every field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(Latitude);
        parcel.writeDouble(Longitude);
        parcel.writeString(Name);
        parcel.writeString(categoryName);
        parcel.writeInt(ObjectId);
        parcel.writeString(Address);
        parcel.writeString(Phone);
    }
}
