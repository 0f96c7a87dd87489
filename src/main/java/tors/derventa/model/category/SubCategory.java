/*
 * Subcategory record from the server: its own id and the id of its parent category, a display
 * name, icon URL and description, an enabled flag kept as an int, an object count, and creation
 * and update timestamps kept as strings.
 */
package tors.derventa.model.category;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

public class SubCategory extends Model {
    @JsonResponseParam(Name = "id")
    public int SubCategoryId;

    @JsonResponseParam(Name = "name")
    public String Name;

    @JsonResponseParam(Name = "category_id")
    public int CategoryId;

    @JsonResponseParam(Name = "icon_url")
    public String IconUrl;

    @JsonResponseParam(Name = "enabled")
    public int Enabled;

    @JsonResponseParam(Name = "description")
    public String Description;

    @JsonResponseParam(Name = "objects_count")
    public int ObjectsCount;

    @JsonResponseParam(Name = "created_at")
    public String CratedAt;

    @JsonResponseParam(Name = "updated_at")
    public String UpdatedAt;
}
