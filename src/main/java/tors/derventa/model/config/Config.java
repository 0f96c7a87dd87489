/*
 * Top-level app configuration: the available languages, the cities and a session id. It is filled
 * from JSON and can be passed between Android components as a Parcelable, writing both arrays and
 * then the session id, and reading them back in the same order.
 */
package tors.derventa.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

import java.util.Arrays;

public class Config extends Model implements Parcelable {

    @JsonResponseParam(Name = "languages")
    public Language[] Languages;

    @JsonResponseParam(Name = "cities")
    public City[] Cities;

    @JsonResponseParam(Name = "session_id")
    public String SessionId;

    @Override
    public int describeContents() {
        return 0;
    }

    public Config(Parcel in) {
        // readArray always returns an Object[], so the elements are copied into typed arrays
        Object[] languages = in.readArray(Language.class.getClassLoader());
        // Arrays.copyOf throws ArrayStoreException if any element is not a Language. A null array,
        // which writeArray records as length -1, comes back null here instead of empty.
        Languages = languages == null ? null : Arrays.copyOf(languages, languages.length, Language[].class);
        Object[] cities = in.readArray(City.class.getClassLoader());
        Cities = cities == null ? null : Arrays.copyOf(cities, cities.length, City[].class);
        SessionId = in.readString();
    }

    public Config() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeArray stores each element along with its class name, which is why the constructor
        // passes each element class's loader. The order Languages, Cities, SessionId must match
        // the reads.
        dest.writeArray(Languages);
        dest.writeArray(Cities);
        dest.writeString(SessionId);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
}
