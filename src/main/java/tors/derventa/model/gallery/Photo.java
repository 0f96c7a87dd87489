/*
 * Declares a JSON-mapped gallery photo: the image URL plus a nested Thumbnails object read from
 * "thumbs".
 */
package tors.derventa.model.gallery;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

import tors.derventa.model.touristobject.Thumbnails;

public class Photo extends Model{
    @JsonResponseParam(Name = "url")
    public String Url;

    @JsonResponseParam(Name = "thumbs")
    public Thumbnails Thumbnails;
}
