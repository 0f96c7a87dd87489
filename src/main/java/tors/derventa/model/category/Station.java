/*
 * Station reference holding just an id and a name from the id and name keys.
 */
package tors.derventa.model.category;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

public class Station extends Model {

@JsonResponseParam(Name = "id")
public int StationId;

@JsonResponseParam(Name = "name")
public String Name;

}
