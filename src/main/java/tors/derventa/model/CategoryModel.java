/*
 * Response model for the home screen data: a main image URL plus arrays of categories and sliders,
 * each tagged with its JSON key.
 */
package tors.derventa.model;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

import tors.derventa.model.homepage.Category;
import tors.derventa.model.homepage.Slider;

public class CategoryModel extends Model {

    @JsonResponseParam(Name = "main_image_url")
    public String ImageUrl;

    @JsonResponseParam(Name = "categories")
    public Category[] Categories;

    @JsonResponseParam(Name = "sliders")
    public Slider[] Sliders;
}
