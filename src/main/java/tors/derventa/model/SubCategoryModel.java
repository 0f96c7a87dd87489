/*
 * Response model for one subcategory's content: its tourist objects and schedules under the same
 * two keys CategoryContentModel uses, without subcategories.
 */
package tors.derventa.model;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

import tors.derventa.model.category.Schedule;
import tors.derventa.model.category.TouristObject;

public class SubCategoryModel extends Model {
    @JsonResponseParam(Name = "objects")
    public TouristObject[] TouristObjects;

    @JsonResponseParam(Name = "schedules")
    public Schedule[] Schedules;
}
