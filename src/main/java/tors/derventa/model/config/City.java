/*
 * Server city record that can also travel between Android components as a Parcelable. JSON fields
 * are tagged with their response keys, while writeToParcel and the Parcel constructor move a
 * subset of them in one fixed order. CREATOR is the hook Parcel uses to rebuild instances.
 */
package tors.derventa.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

public class City extends Model implements Parcelable {

    @JsonResponseParam(Name = "id")
    public int Id;

    @JsonResponseParam(Name = "name")
    public String Name;

    @JsonResponseParam(Name = "info")
    public String Descritpion;

    /**
     * Main_image and MainImageUrl are neither written to nor read from the parcel, so a City
     * rebuilt from a Parcel has both null.
     */
    @JsonResponseParam(Name = "main_image")
    public String Main_image;

    @JsonResponseParam(Name = "main_image_url")
    public String MainImageUrl;

    @JsonResponseParam(Name = "created_at")
    public String CreatedAt;

    @JsonResponseParam(Name = "updated_at")
    public String UpdatedAt;

    @JsonResponseParam(Name = "geo_lat")
    public double Latitude;

    @JsonResponseParam(Name = "geo_lng")
    public double Longitude;

    @JsonResponseParam(Name = "logo_url")
    public String LogoUrl;

    @JsonResponseParam(Name = "show_weather")
    public int isShownWeather;

    @JsonResponseParam(Name = "weather_url")
    public String weatherUrl;

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: Id, Name, Descritpion, CreatedAt,
     * UpdatedAt, Latitude, Longitude, LogoUrl, isShownWeather, weatherUrl. Adding or reordering a
     * field on only one side shifts every later value onto the wrong field.
     */
    public City(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        Descritpion = in.readString();
        CreatedAt = in.readString();
        UpdatedAt = in.readString();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        LogoUrl = in.readString();
        isShownWeather = in.readInt();
        weatherUrl = in.readString();
    }

    public City(){ }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(Descritpion);
        dest.writeString(CreatedAt);
        dest.writeString(UpdatedAt);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeString(LogoUrl);
        dest.writeInt(isShownWeather);
        dest.writeString(weatherUrl);
    }

    /**
     * Raw Creator that Parcel calls to rebuild City objects, such as the elements Config reads
     * back with readArray.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
