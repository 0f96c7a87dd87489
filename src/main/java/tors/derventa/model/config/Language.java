/*
 * Language option from the server config: id, display name, language code, description, icon URL
 * and timestamps. It maps JSON keys onto fields and also implements Parcelable, so Config can
 * write and rebuild its Languages array; every field travels through the parcel.
 */
package tors.derventa.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

public class Language extends Model implements Parcelable {

    @JsonResponseParam(Name = "id")
    public int Id;

    @JsonResponseParam(Name = "name")
    public String Name;

    @JsonResponseParam(Name = "lang_code")
    public String Code;

    @JsonResponseParam(Name = "description")
    public String Description;

    @JsonResponseParam(Name = "icon_url")
    public String IconUrl;

    @JsonResponseParam(Name = "created_at")
    public String CreatedAt;

    @JsonResponseParam(Name = "updated_at")
    public String UpdatedAt;

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: Id, Name, Code, Description, IconUrl,
     * CreatedAt, UpdatedAt. Changing one side without the other misassigns every later string, for
     * example Code receiving the Description text.
     */
    public Language(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        Code = in.readString();
        Description = in.readString();
        IconUrl = in.readString();
        CreatedAt = in.readString();
        UpdatedAt = in.readString();
    }

    public Language() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(Code);
        dest.writeString(Description);
        dest.writeString(IconUrl);
        dest.writeString(CreatedAt);
        dest.writeString(UpdatedAt);
    }

    /**
     * Raw Creator that Parcel calls to rebuild Language elements when Config reads its array.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
