/*
 * Holds one home-page category as mapped from JSON by the annotated keys: its id, name,
 * description, image, list and map icon URLs, timestamps and city.
 */
package tors.derventa.model.homepage;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

public class Category extends Model{
    @JsonResponseParam(Name = "id")
    public int CategoryId;

    @JsonResponseParam(Name = "name")
    public String Name;

    @JsonResponseParam(Name = "image_url")
    public String ImageUrl;

    @JsonResponseParam(Name = "description")
    public String Description;

    @JsonResponseParam(Name = "icon_url")
    public String IconUrl;

    @JsonResponseParam(Name = "map_icon_url")
    public String MapIconUrl;

    /**
     * Timestamps stay as raw strings; no date parsing happens here.
     */
    @JsonResponseParam(Name = "created_at")
    public String CreatedAt;

    @JsonResponseParam(Name = "updated_at")
    public String UpdatedAt;

    @JsonResponseParam(Name = "city_id")
    public String CityId;
}
