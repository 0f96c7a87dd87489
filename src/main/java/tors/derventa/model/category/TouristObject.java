/*
 * Full record for one tourist object: its id and category links, text descriptions, contact
 * details, distances, coordinates, bed and price data, timestamps, a thumbnail set for the main
 * image and its photo albums. Values that look numeric, such as stars, prices, distances, free
 * beds and the subcategory id, are kept as strings, so callers must parse them before doing
 * arithmetic or comparisons.
 */
package tors.derventa.model.category;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

import tors.derventa.model.touristobject.PhotoAlbum;
import tors.derventa.model.touristobject.Thumbnails;

public class TouristObject extends Model {

    @JsonResponseParam(Name = "id")
    public int TouristObjectId;

    @JsonResponseParam(Name = "name")
    public String Name;

    @JsonResponseParam(Name = "category_id")
    public int CategoryId;

    @JsonResponseParam(Name = "description")
    public String Description;

    @JsonResponseParam(Name = "short_description")
    public String ShortDescription;

    @JsonResponseParam(Name = "main_image_url")
    public String ImageUrl;


    /**
     * Held as a String while CategoryId above is an int, so matching it against an int id needs a
     * conversion first.
     */
    @JsonResponseParam(Name = "subcategory_id")
    public String SubcategoryId;

    @JsonResponseParam(Name = "address")
    public String Address;

    @JsonResponseParam(Name = "stars")
    public String Stars;

    @JsonResponseParam(Name = "phone")
    public String Phone;

    @JsonResponseParam(Name = "fax")
    public String Fax;

    @JsonResponseParam(Name = "email")
    public String Email;

    @JsonResponseParam(Name = "web")
    public String Web;

    @JsonResponseParam(Name = "distance_center")
    public String DistanceCenter;

    @JsonResponseParam(Name = "distance_sea")
    public String DistanceSea;


    @JsonResponseParam(Name = "city_id")
    public int CityId;

    /**
     * Latitude and Longitude are both doubles here, unlike the text-typed distance and price
     * fields.
     */
    @JsonResponseParam(Name = "geo_lat")
    public double Latitude;

    @JsonResponseParam(Name = "geo_lng")
    public double Longitude;

    @JsonResponseParam(Name = "free_beds")
    public String FreeBeds;

    @JsonResponseParam(Name = "price_from")
    public String PriceFrom;

    @JsonResponseParam(Name = "price_to")
    public String PriceTo;

    @JsonResponseParam(Name = "created_at")
    public String CreatedAt;

    @JsonResponseParam(Name = "updated_at")
    public String UpdatedAt;

    @JsonResponseParam(Name = "main_image_thumbs")
    public Thumbnails MainImageThumbnails;

    @JsonResponseParam(Name = "videoID")
    public String VideoID;


    /**
     * The field shares its name with its element type; in expressions inside this class a bare
     * PhotoAlbum refers to this field, while in declarations it still names the type.
     */
    @JsonResponseParam(Name = "photo_albums")
    public PhotoAlbum[] PhotoAlbum;

}
