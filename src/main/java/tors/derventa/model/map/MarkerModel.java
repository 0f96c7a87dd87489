/*
 * Groups a category's map markers: its name, id, icon URLs and the GeoPoint array, read from JSON
 * and sent through a Parcel. Checked is local state kept outside both JSON and the Parcel.
 */
package tors.derventa.model.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

import java.util.Arrays;

public class MarkerModel extends Model implements Parcelable{

    @JsonResponseParam(Name = "categoryName")
    public String CategoryName;

    @JsonResponseParam(Name = "categoryName")
    public int CategoryId;

    @JsonResponseParam(Name = "map_icon_url")
    public String MapIconUrl;

    @JsonResponseParam(Name = "iconUrl")
    public String IconUrl;

    @JsonResponseParam(Name = "coordinates")
    public GeoPoint[] GeoPoints;

    /**
     * Not written to the Parcel, so every unparceled marker starts as checked again, whatever the
     * sender held.
     */
    public boolean Checked = true;

    public MarkerModel()
    {}

    public MarkerModel(Parcel in)
    {
        // Reads must follow writeToParcel's order: name, id, both icon URLs, then the point array.
        CategoryName = in.readString();
        CategoryId = in.readInt();
        MapIconUrl = in.readString();
        IconUrl = in.readString();
        // readArray always yields an Object[], so copy it into a typed array
        Object[] points = in.readArray(GeoPoint.class.getClassLoader());
        GeoPoints = points == null ? null : Arrays.copyOf(points, points.length, GeoPoint[].class);
    }

    /**
     * CREATOR lets Android rebuild markers, including those carried inside arrays.
     */
    public static final Creator CREATOR = new Creator() {
        public MarkerModel createFromParcel(Parcel in) {
            return new MarkerModel(in);
        }

        public MarkerModel[] newArray(int size) {
            return new MarkerModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(CategoryName);
        parcel.writeInt(CategoryId);
        parcel.writeString(MapIconUrl);
        parcel.writeString(IconUrl);
        // writeArray stores the length and then each GeoPoint as a Parcelable value; the
        // constructor's readArray undoes this, and a null array comes back as null.
        parcel.writeArray(GeoPoints);
    }
}
