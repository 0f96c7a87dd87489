/*
 * Response model for one category's content: arrays of tourist objects, schedules and
 * subcategories, each field tagged with the JSON key it maps to.
 */
package tors.derventa.model;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

import tors.derventa.model.category.Schedule;
import tors.derventa.model.category.SubCategory;
import tors.derventa.model.category.TouristObject;

public class CategoryContentModel extends Model {

    @JsonResponseParam(Name = "objects")
    public TouristObject[] TouristObjects;

    @JsonResponseParam(Name = "schedules")
    public Schedule[] Schedules;

    @JsonResponseParam(Name = "subcategories")
    public SubCategory[] SubCategories;

}
