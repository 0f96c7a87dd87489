/*
 * Describes one photo album of a tourist object in a city, mapped from JSON: ids, timestamps,
 * name, description, cover URL, cover thumbnails and photo count.
 */
package tors.derventa.model.touristobject;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

public class PhotoAlbum extends Model{

    @JsonResponseParam(Name = "id")
    public int PhotoAlbumId;

    @JsonResponseParam(Name = "object_id")
    public int TouristObjectId;

    @JsonResponseParam(Name = "city_id")
    public int CityId;

    @JsonResponseParam(Name = "created_at")
    public String CreatedAt;

    @JsonResponseParam(Name = "updated_at")
    public String UpdatedAt;

    @JsonResponseParam(Name = "name")
    public String Name;

    @JsonResponseParam(Name = "description")
    public String Description;

    @JsonResponseParam(Name = "cover_url")
    public String PhotoAlbumCover;

    /**
     * cover_thumbs maps to an array, unlike the single Thumbnails object used on Photo and Slider.
     */
    @JsonResponseParam(Name = "cover_thumbs")
    public Thumbnails[] Thumbnails;

    @JsonResponseParam(Name = "photo_count")
    public int PhotoCount;
}
